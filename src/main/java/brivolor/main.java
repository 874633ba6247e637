package brivolor;

import common.connectphp;
import common.filehandler;

import java.awt.HeadlessException;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Start: Texte laden, Spiel und Panel erzeugen, Fenster mit Maus und Tasten
 */
public class main {
	static spiel my_game;
	static gamepanel my_panel;
	static filehandler fh=new filehandler();
	static HashMap<String,String> langdef=new HashMap<String,String>();
	static int hscopt=0;	// 0 lokale Liste, 1 Online-Liste
	static connectphp php=new connectphp();
	static File hscdatei=new File(System.getProperty("user.home"),".brivolor_highscore.txt");
	static JFrame frame;

	public static void main(String[] args) {
		if (args.length>0) {	// Adresse des Highscore-Servers
			php.set_url(args[0]);
			hscopt=1;
		}
		starten();
		frame=new JFrame(get_titel());
		frame.add(my_panel);
		frame.setSize(my_panel.get_pxmax(),my_panel.get_pymax());
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				my_game.stop();
				my_panel.stop();
			}
		});
		MouseAdapter maus=new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (my_game.is_over()) my_game.neu(0,0,0);
				else my_game.klick(e.getX(),e.getY());
			}
			public void mouseMoved(MouseEvent e) {
				my_game.mover(e.getX(),e.getY());
			}
		};
		my_panel.addMouseListener(maus);
		my_panel.addMouseMotionListener(maus);
		frame.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				switch (e.getKeyCode()) {
				case KeyEvent.VK_UP: my_game.shiften(0); break;
				case KeyEvent.VK_RIGHT: my_game.shiften(1); break;
				case KeyEvent.VK_DOWN: my_game.shiften(2); break;
				case KeyEvent.VK_LEFT: my_game.shiften(3); break;
				case KeyEvent.VK_P: my_game.togglepause(); break;
				}
			}
		});
		frame.setVisible(true);
	}
/**
 * Texte laden, dann Spiel vor dem Panel erzeugen (das Panel liest main.my_game)
 */
	static void starten() {
		for (String zeile : fh.get_ressourcelines("/texte/deutsch.txt")) {
			String kv[]=zeile.split("=",2);
			langdef.put(kv[0],kv[1]);
		}
		my_game=new spiel();
		my_panel=new gamepanel();
	}

	static String get_titel() {
		return langdef.get("TITEL");
	}

	static String get_level() {
		return langdef.get("LEVEL");
	}
/**
 * Spielt einen Klang: 0 Levelstart, 1 aufnehmen, 2 schieben, 3 ablegen, 4 Spielende
 * @param nr Nummer des Klangs
 */
	static void play_sound(int nr) {
		try {
			Clip clip=AudioSystem.getClip();
			clip.addLineListener(e -> { if (e.getType()==LineEvent.Type.STOP) clip.close(); });
			clip.open(AudioSystem.getAudioInputStream(main.class.getResource("/sounds/sound"+nr+".wav")));
			clip.start();
		} catch (Exception e) {
			System.out.println("sound"+nr+".wav not played: "+e.getMessage());
		}
	}

	static void popup(String text) {
		try {
			JOptionPane.showMessageDialog(frame,text);
		} catch (HeadlessException he) {
			System.out.println(text);
		}
	}
/**
 * Highscore-Eintrag, lokale Liste
 * @param punkte erreichte Punktzahl
 */
	static void eintrag0(int punkte) {
		zeige_liste(eintragen(frage_name(),punkte));
	}
/**
 * Highscore-Eintrag, Online-Liste ueber connectphp
 * @param punkte erreichte Punktzahl
 */
	static void eintrag1(int punkte) {
		zeige_liste(senden(frage_name(),punkte));
	}
/**
 * Fragt den Namen fuer die Highscore-Liste
 * @return Name, null bei Abbruch, leerem Namen oder ohne Bildschirm
 */
	static String frage_name() {
		try {
			String name=JOptionPane.showInputDialog(frame,langdef.get("NAME"));
			return (name==null || name.trim().isEmpty()) ? null : name.trim();
		} catch (HeadlessException he) {
			return null;
		}
	}

	static void zeige_liste(String text) {
		popup(langdef.get("HIGHSCORE")+"\n"+(text.isEmpty() ? langdef.get("LEER") : text));
	}
/**
 * Traegt Name und Punkte in die Datei ein, die besten zehn zuerst; ohne Namen kein Eintrag
 * @return die Liste, eine Zeile je Eintrag
 */
	static String eintragen(String name,int punkte) {
		ArrayList<String> zeilen=new ArrayList<String>();
		try {
			if (hscdatei.exists()) zeilen.addAll(Files.readAllLines(hscdatei.toPath()));
			if (name!=null) {
				zeilen.add(punkte+" "+name);
				zeilen.sort(Comparator.comparingInt((String z) -> -Integer.parseInt(z.split(" ")[0])));
				while (zeilen.size()>10) zeilen.remove(10);
				Files.write(hscdatei.toPath(),zeilen);
			}
		} catch (IOException e) {
			System.out.println(hscdatei+" not written: "+e.getMessage());
		}
		return String.join("\n",zeilen);
	}
/**
 * Sendet Name und Punkte an den Server; ohne Namen wird nur die Liste geholt
 * @return die Datensaetze der Antwort, einer je Zeile; "" wenn der Server nicht erreichbar ist
 */
	static String senden(String name,int punkte) {
		php.empty_query();
		if (name!=null) {
			php.add_query("name",name);
			php.add_query("punkte",""+punkte);
		}
		return php.get_data().replace("-eor-","\n").trim();
	}
}
