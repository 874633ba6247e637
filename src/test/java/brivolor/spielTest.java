/*
 * Drives spiel and gamepanel without a window after main.starten(), checking level loading,
 * picking up and dropping nodes, crossing detection, scoring, pause, timeout, game end and thread
 * shutdown. Setup waits until sp.ani is 0 before a test touches the level, and teardown stops both
 * threads.
 */
package brivolor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Spiel, Knoten, Verbindungen und Panel so verbunden, wie main.starten() sie verbindet, ohne Fenster
class spielTest {
	spiel sp;

	@BeforeEach
	void starten() throws Exception {
		main.starten();
		sp=main.my_game;
		warte(() -> sp.ani==0);
	}

	@AfterEach
	void stoppen() {
		sp.stop();
		main.my_panel.stop();
		main.my_panel=null;
	}

	static void warte(BooleanSupplier bed) throws InterruptedException {
		// Polls up to 200 times at 25 ms, about five seconds, then asserts the condition so that a
		// timeout fails the test.
		for (int i=0;i<200 && !bed.getAsBoolean();i++) Thread.sleep(25);
		assertTrue(bed.getAsBoolean());
	}

	// Kroeten von Level 0 (Viereck 0-1-2-3) setzen: x0,y0,x1,y1,...
	void setze(int... xy) {
		// Node i takes x from xy[2i] and y from xy[2i+1], so xy needs at least 2*anz values.
		for (int i=0;i<sp.anz;i++) sp.kn[i].set_koords(xy[2*i],xy[2*i+1]);
	}

	@Test
	void level_start_laedt_jede_verbindung_einmal_und_verwirbelt() {
		assertEquals(0,sp.get_level());
		assertEquals(0,sp.get_punkte());
		assertEquals(400,sp.get_basiszeit());
		assertTrue(sp.crossing());
		// Loads each level in turn while get_level(nr) returns true; every neighbour pair in a
		// node's vliste must match exactly one entry of sp.vliste, and n>i counts each undirected
		// pair once.
		for (int nr=0;sp.get_level(nr);nr++) {
			int kanten=0;
			for (int i=0;i<sp.anz;i++) for (int j=0;j<sp.kn[i].vliste.get_size();j++) {
				int n=sp.kn[i].vliste.get_element(j),treffer=0;
				if (n>i) kanten++;
				for (int k=0;k<sp.vliste.get_size();k++) if (sp.vb[sp.vliste.get_element(k)].ist_da(i,n)) treffer++;
				assertEquals(1,treffer,"Level "+nr+": "+i+"-"+n);
			}
			assertEquals(kanten,sp.vliste.get_size(),"Level "+nr);
		}
	}

	@Test
	void aufnehmen_bewegen_ablegen() {
		setze(500,300,900,300,900,300,500,700);	// 1 und 2 uebereinander
		sp.klick(900,300);
		assertEquals(1,sp.gewaehlt);	// die erste Kroete unter dem Zeiger
		sp.mover(300,500);
		assertEquals(300,sp.kn[1].get_mx());
		assertEquals(500,sp.kn[1].get_my());
		// gewaehlt: Bild "a" (weisser Ring), Nachbarn 0 und 2: Bild "b" (schwarzer Ring), 3: ohne Ring
		BufferedImage b=new BufferedImage(1600,1066,BufferedImage.TYPE_INT_RGB);
		main.my_panel.paintComponent(b.getGraphics());
		// The mask keeps each channel's high nibble and sets the low one, so any near-white pixel
		// 31 px right of the picked node's centre reads as 0xffffff.
		assertEquals(0xffffff,b.getRGB(300+31,500)&0xf0f0f0|0x0f0f0f);
		// Keeping only the top two bits of each channel, a dark ring pixel reads 0 for neighbours
		// 0 and 2.
		assertEquals(0,b.getRGB(500+31,300)&0xc0c0c0);
		assertEquals(0,b.getRGB(900+31,300)&0xc0c0c0);
		assertEquals(0x30b030,b.getRGB(500+31,700)&0xffffff);
		sp.klick(300,500);
		assertEquals(-1,sp.gewaehlt);
		assertTrue(sp.aktiv);	// 1-2 kreuzt 3-0: ausgewertet, nicht fertig
		assertEquals(0,sp.ani);
	}

	@Test
	void ablegen_ohne_kreuzung_loest_level_und_laedt_das_naechste() throws Exception {
		// Moving node 2 from (300,500) to (900,700) turns the crossing layout into a plain square.
		setze(500,300,900,300,300,500,500,700);	// 1-2 kreuzt 3-0
		sp.klick(300,500);
		sp.mover(900,700);
		sp.klick(900,700);
		assertEquals("Level fertig",sp.get_messi());
		int rest=sp.get_punkte();
		// Solving adds the remaining time to the points, which start at 0, so they equal zeit.
		assertEquals(sp.zeit,rest);	// Punkte += Restzeit
		sp.togglepause();	// Pause in der Wartesekunde verliert den Levelwechsel nicht
		sp.togglepause();
		warte(() -> sp.get_level()==1 && sp.ani==0);
		assertEquals(rest,sp.get_basispunkte());
		assertEquals(400+rest,sp.get_basiszeit());	// Restzeit wird mitgenommen
	}

	@Test
	void kreuzung_oder_ueberlappung_loest_nicht() {
		setze(500,300,900,300,300,500,500,700);
		sp.klick(300,500);
		sp.klick(300,500);
		assertTrue(sp.aktiv);
		assertEquals(0,sp.get_punkte());
		setze(500,300,900,300,900,700,500,700);	// keine Kreuzung, aber 2 liegt fast auf 3
		sp.klick(900,700);
		sp.mover(540,700);
		sp.klick(540,700);
		assertFalse(sp.crossing());
		assertTrue(sp.aktiv);
		assertEquals(0,sp.ani);
	}

	@Test
	void pfeiltasten_schieben_alle_kroeten() {
		setze(500,300,900,300,900,700,500,700);
		// One shift moves every node by a quarter of the panel size, so up then down and right
		// then left return to the starting coordinates.
		int dx=main.my_panel.panelx/4,dy=main.my_panel.panely/4;
		sp.shiften(0);
		assertEquals(300-dy,sp.kn[0].get_my());
		sp.shiften(1);
		assertEquals(900+dx,sp.kn[2].get_mx());
		sp.shiften(2);
		assertEquals(700,sp.kn[3].get_my());
		sp.shiften(3);
		assertEquals(500,sp.kn[0].get_mx());
		assertEquals(300,sp.kn[1].get_my());
	}

	@Test
	void pause_haelt_die_zeit_an() throws Exception {
		sp.togglepause();
		int z=sp.zeit;
		Thread.sleep(200);
		assertEquals(z,sp.zeit);
		sp.klick(sp.kn[0].get_mx(),sp.kn[0].get_my());
		assertEquals(-1,sp.gewaehlt);
		sp.togglepause();
		warte(() -> sp.zeit<z);
	}

	@Test
	void zeit_abgelaufen_beendet_das_spiel_dann_neues_spiel() throws Exception {
		// With zeit at 0, the animation thread ends the game; the test takes ani reaching 20 as
		// that end state.
		sp.punkte=120;
		sp.zeit=0;
		warte(() -> sp.ani==20);
		assertTrue(sp.is_over());
		assertEquals(main.langdef.get("TIMEOUT"),sp.get_messi());
		int z=sp.zeit;
		sp.togglepause();	// Pause nach Spielende startet die Zeit nicht neu
		sp.togglepause();
		Thread.sleep(200);
		assertEquals(z,sp.zeit);
		sp.neu(0,0,0);
		assertFalse(sp.is_over());
		assertEquals(0,sp.get_punkte());
		assertEquals(400,sp.get_basiszeit());
	}

	@Test
	void nach_dem_letzten_level_ist_schluss() throws Exception {
		// Jumping to the last level and setting ani to 1 makes the next level change run past the
		// end.
		sp.level=sp.rawlevel.length-1;
		sp.ani=1;
		warte(() -> sp.ani==20);
		assertTrue(sp.is_over());
		assertEquals(main.langdef.get("OUTALEVELS"),sp.get_messi());
	}

	@Test
	void klaenge_sind_lesbar_und_fehlen_ohne_geraet_nicht_fatal() throws Exception {
		for (int n=0;n<5;n++) {
			assertNotNull(AudioSystem.getAudioInputStream(main.class.getResource("/sounds/sound"+n+".wav")));
			// play_sound catches every exception, so without an audio device it only prints a
			// message.
			main.play_sound(n);
		}
	}

	@Test
	void stop_beendet_beide_threads() throws Exception {
		// The threads are captured before stop, then each is joined with a one-second limit.
		Thread t1=sp.aniloop,t2=main.my_panel.refresh;
		sp.stop();
		main.my_panel.stop();
		t1.join(1000);
		t2.join(1000);
		assertFalse(t1.isAlive() || t2.isAlive());
	}
}
