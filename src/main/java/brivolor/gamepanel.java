/*
 * Draws the game board in Swing from the shared game object `main.my_game`. The constructor loads
 * the fonts and three image sets per colour, tiles a background into the off-screen image `bild`,
 * and starts a thread. That thread calls repaint every `timetic` ms until `stop` clears `refresh`.
 * `paintComponent` then draws a header with title, level, score, message and time bar, then every
 * connection line, then each coloured node. A node uses its selected image, neighbour image or
 * plain image, depending on the current selection.
 */
package brivolor;

import common.liste;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

public class gamepanel extends JPanel implements Runnable {
	/**
	 * Volatile so that `stop`, called from another thread, is seen by the loop in `run`.
	 */
	volatile Thread refresh;
	int timetic=50,panelx=1600,panely=1024, imgsize=96, tileid=0, bgid=0,bgcolorid=0;
	/**
	 * Index i holds the image for colour i+1. `ima_a` is used for the selected node, `ima_b` for
	 * its neighbours and `ima` for all others. Entries stay null if loading failed.
	 */
	Image ima[]=new Image[8], ima_a[]=new Image[8], ima_b[]=new Image[8], bgima, bgkachel, shadow;
	BufferedImage bild=new BufferedImage(1600,1024,BufferedImage.TYPE_INT_ARGB);
	Graphics bg=bild.getGraphics();
	spiel p_game=main.my_game;
	Font font,bigfont,smallfont;
	Color facol=new Color(240,240,192,255),bgcol=new Color(85,68,51,160),fgcol=new Color(240,240,192);
/**
 * Erzeuge Panel und hole Bilder, setze Font, starte Timer-Thread
 */
	public gamepanel() {
		font=hole_font().deriveFont(20f);
		bigfont=font.deriveFont(28f);
		smallfont=font.deriveFont(14f);
		
		for (int i=0;i<ima.length;i++) {
			ima[i]=hole_bild("kroete_"+i+".png");
			ima_a[i]=hole_bild("kroete_"+i+"a.png");
			ima_b[i]=hole_bild("kroete_"+i+"b.png");
		}
		bgkachel=hole_bild("bgr0.jpg");
		// The tiled background is painted once into `bild`, which every repaint copies.
		bgima=tile2ima(bgkachel);
		bg.drawImage(bgima,0,0,null);
		refresh = new Thread(this);
		refresh.start();
	}
/**
 * Endlosschleife: Anzeigeaktualisierung
 */		
	public void run() {		//Hauptschleife
		// Loops until `stop` nulls `refresh`. An interrupt during the sleep also ends it.
		while(refresh!=null){
			repaint();
			try {
				Thread.sleep(timetic);
			} catch (InterruptedException ie) { break; }
		}
	}
/**
 * Beende Timetic-Thread
 */
	public void stop() {
		refresh=null;
	}
/**
 * Breite des Panel
 * @return panelx
 */
	public int get_pxmax() {
		return panelx;
	}
/**
 * Hoehe des Panel 
 * @return panely
 */
	public int get_pymax() {
		return panely;
	}

/**
 * Setze neue Panel-Max-Werte und die Maximale Kreisgröße entsprechend.
 * @param nx neue Max-Breite
 */	
	public void set_pmax(int nx) {
		// A node's diameter is 4.8% of the new width. For example, nx=1000 gives fac=48, so
		// `set_size` makes the radius 24.
		int fac=48*nx/1000;
		panelx=nx;
		// Keeps a 3:2 aspect ratio: nx=1500 gives 1000.
		panely=2*nx/3;
		for (int i=0;i<p_game.anz;i++) {
			p_game.kn[i].set_size(fac);
			p_game.verwirbeln();
		}
	}
/**
 * Zeichnet die Knoten mit den Verbindungen auf das Panel
 * @param g Graphics-Objekt	
 */
	@Override
	public void paintComponent(Graphics g) {
		// Stays empty when nothing is selected (`gewaehlt` < 0), so no node gets the neighbour
		// image.
		liste nb=new liste(0);		//Benachbarte von gewaehlter Kroete aufnehmen
		if (p_game.gewaehlt>=0) nb=p_game.kn[p_game.gewaehlt].vliste;
		
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		// `bild` is drawn at its own fixed size, not scaled to the panel.
		g2d.drawImage(bild,0,0,bild.getWidth(),bild.getHeight(),this);

		g2d.setColor(bgcol);
		g.fillRect(0,0,bild.getWidth(),80);
		g2d.setColor(fgcol);
		// Wider panels get the larger font pair: title in `bigfont` and status in `font`,
		// otherwise `font` and `smallfont`.
		if (panelx>800) g2d.setFont(bigfont); else g2d.setFont(font);
		if (main.get_titel()!=null) g2d.drawString(main.get_titel(), 4,24);
		if (panelx>800) g2d.setFont(font); else g2d.setFont(smallfont);
		if (main.get_level()!=null) {
			int k=p_game.get_level()+1;
			g2d.drawString("Level: "+k+" --- "+main.langdef.get("SCORE")+": "+p_game.punkte,2*panelx/4,32);
		}
		g2d.drawString(p_game.messi,0,64);
		g.setColor(Color.black);
		g.fillRect(8, 70,panelx-16,12);
		g.setColor(Color.orange);
		// Remaining time as a fraction of `zeit0`; `zeit0` must be nonzero. For example,
		// `zeit`=`zeit0`/2 with panelx=1600 gives a 754 px bar inside the 1584 px black frame.
		g.fillRect(12, 72,p_game.zeit*(panelx-92)/p_game.zeit0,8);

		g2d.setColor(Color.white);
		g2d.setStroke(new BasicStroke(2.0f));
		int i,k;
		double x0,y0,xn,yn;
		// Lines are drawn before the node images, so the images cover the line ends at the node
		// centres.
		for (i=0;i<p_game.vliste.get_size();i++) {
			k=p_game.vliste.get_element(i);
			x0=p_game.kn[p_game.vb[k].k0].mitte.x;
			y0=p_game.kn[p_game.vb[k].k0].mitte.y;
			xn=p_game.kn[p_game.vb[k].kn].mitte.x;
			yn=p_game.kn[p_game.vb[k].kn].mitte.y;
			g2d.draw(new Line2D.Double(x0,y0,xn,yn));
		}
		for (i=0;i<p_game.anz;i++) {
			// Colour 0 marks an inactive node that is not drawn. Colours 1..8 map to image index
			// 0..7.
			if (p_game.kn[i].farbe>0) {
				if (p_game.kn[i].id==p_game.gewaehlt)
					g2d.drawImage(ima_a[p_game.kn[i].farbe-1],(int)p_game.kn[i].a0.x, (int)p_game.kn[i].a0.y,
							p_game.kn[i].get_size(),p_game.kn[i].get_size(), this);
				else if (nb.in_liste(p_game.kn[i].id)>=0)
						g2d.drawImage(ima_b[p_game.kn[i].farbe-1],(int)p_game.kn[i].a0.x, (int)p_game.kn[i].a0.y,
								p_game.kn[i].get_size(),p_game.kn[i].get_size(), this);
				else	g2d.drawImage(ima[p_game.kn[i].farbe-1],(int)p_game.kn[i].a0.x, (int)p_game.kn[i].a0.y,
						p_game.kn[i].get_size(),p_game.kn[i].get_size(), this);
			}
		}
	}
/**
 * Holt ein Bild mit übergebenem Namen
 * @param filnam Dateiname
 * @return Objekt-Ressource
 */
	final Image hole_bild(String filnam) {
		Image myima=null;
		try {
			// Returns null when the resource is missing or unreadable. The exception is only
			// logged.
			myima=ImageIO.read(getClass().getResource("/bilder/"+filnam));
		} catch (Exception e) {
			System.out.println(filnam+" not found or valid");
		}
		return myima;
	}
/**
 * Holt den Skinkfont
 * @return Font
 */
	private Font hole_font() {
		font=null;
		try (InputStream in=getClass().getResourceAsStream("/fonts/sprockytown.ttf")) {
			font=Font.createFont(Font.TRUETYPE_FONT,in);
		} catch (IOException ioe)
			{ System.out.println("Font nicht gefunden"); }
		  catch (FontFormatException ffe) {}
		return font;
	}
/**
 * Kachle ein Bild über die gesamte Panelfläche
 * @param tile Kachel-Bild
 * @return gekacheltes Hintergrundbild
 */
	private BufferedImage tile2ima(Image tile) {
		BufferedImage rima = new BufferedImage(1600, 1024, BufferedImage.TYPE_INT_ARGB);
		Graphics gr=rima.getGraphics();
		int ix,iy,idx,idy;
		ix=0;
		idx=tile.getWidth(null);
		idy=tile.getHeight(null);
		// Uses `<=` so the last partial tile reaches the edge. For example, a 256 px tile over
		// 1600 px is drawn at x=0..1536, seven columns. Anything drawn past 1600×1024 is clipped
		// by the fixed image size.
		for (iy=0;iy<=panely;iy+=idy) {
			for (ix=0;ix<=panelx;ix+=idx) gr.drawImage(tile,ix,iy,this);
		}
		return rima;
	}
}
