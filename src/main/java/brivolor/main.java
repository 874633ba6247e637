package brivolor;

import common.filehandler;

import java.awt.HeadlessException;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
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
	static JFrame frame;

	public static void main(String[] args) {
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
	}
/**
 * Highscore-Eintrag, Online-Liste
 * @param punkte erreichte Punktzahl
 */
	static void eintrag1(int punkte) {
	}
}
