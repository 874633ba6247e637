/*
 * Runs a node-untangling puzzle: a background thread ticks every timetic ms and drives a state
 * machine held in ani, while the UI calls klick, mover, shiften and togglepause. neu loads a level
 * from one line of levels.csv through get_level, then verwirbeln scatters the nodes until at least
 * one pair of connections crosses. The player picks a node with one click, drags it with mover and
 * drops it with a second click, which runs auswerten. A level is solved when crossing finds no
 * intersecting connections and no two node circles overlap; the remaining time is then added to
 * the score and the loop moves on to the next level.
 */
package brivolor;

import common.liste;

import java.util.Random;

// ---------------------------------------------------------------------------------------------------------------------
final class spiel implements Runnable
{    
    /**
     * Volatile so that stop(), called from another thread, is seen by the loop; run keeps going
     * only while this is non-null.
     */
    volatile Thread aniloop;
    final int timetic = 50;// =50 ms
    /**
     * One second's worth of ticks; auswerten uses it as the delay before the next level loads.
     */
    final int ticspsec = 1000 / timetic;// =20
    final int kmax = 16;
    /**
     * kn and vb are sized from these, so a level may hold at most 16 nodes and 128 connections.
     */
    final int vmax = kmax * 8;
    /**
     * Marker used by gerade for an unused slot; overlap compares against it to detect vertical and
     * horizontal lines.
     */
    final double emin = -999999.999;
    int zeit0;// Basiszeit
    /**
     * Counted in ticks, so 400 ticks last 20 seconds at 50 ms per tick.
     */
    int zeit;// Restzeit scrolling
    int anz;// Anzahl der Knoten
    int cnt;// Counter
    int punkte;// Punktzahl
    int punkte0;// letzte erreichte Punktzahl
    int level;// Levelnummer
    int aktchips;// ausgewaehlte Kachelnummer
    /**
     * Loop state: -1 waits for the panel, 0 plays, 1 loads the next level, 10 and 15 end the game,
     * 16 records the score, 21 waits after a solved level; 20 has no case and idles.
     */
    int ani;
    int ani0;// Zustand vor der Pause
    /**
     * Index into kn of the node being dragged, or -1 when none is picked.
     */
    int gewaehlt;
    boolean marke;
    boolean pausiert;
    boolean aktiv;
    boolean over;
    String messi;
    Random r = new Random();
    knoten kn[] = new knoten[kmax];
    verbindung vb[] = new verbindung[vmax];
    String rawlevel[];
    /**
     * vliste holds the vb indices of the current level's connections; crossing iterates over it.
     */
    liste kliste = new liste(kmax);
    liste vliste = new liste(vmax);
// ---------------------------------------------------------------------------------------------------------------------	
    public spiel()
    {
        // Start in the waiting state, because neu needs main.my_panel.
        ani = -1;
        rawlevel = main.fh.get_ressourcelines("/levels/levels.csv");// ursprungsstrings
        aniloop = new Thread(this);
        // The thread starts inside the constructor, so run may begin before the caller continues.
        aniloop.start();
        return;
    }
// ---------------------------------------------------------------------------------------------------------------------	
    public void run()
    {
        while (aniloop != null)
        {
            switch (ani)
            {
            case -1:
                // Polled every tick until the panel exists, then the first level loads.
                if (main.my_panel != null) // warten bis panel da ist
                {
                    neu(0, 0, 0);// erstes Level ist dann level 0
                }
                break;
            case 0:// normal
                aktiv = true;
                // One tick used up; once it goes below zero the game ends with a timeout.
                zeit--;
                if (zeit < 0)// abgelaufen?
                {
                    ani = 10;
                }
                messi = "";
                break;
            case 1:// naechstes
                level++;
                // Carries the current score and remaining ticks into the next level.
                neu(level, punkte, zeit);
                break;
            case 10: // Zeit abgelaufen
                aktiv = false;
                over = true;
                main.play_sound(4);
                messi = main.langdef.get("TIMEOUT");
                main.popup(messi);
                ani = 16;
                break;
            case 15: // keine Level mehr
                aktiv = false;
                over = true;
                main.play_sound(4);
                messi = main.langdef.get("OUTALEVELS");
                main.popup(messi);
                ani = 16;
                break;

            case 16: // jetzt gesperrt
                marke = false;
                over = true;
                // hscopt picks which of the two score tables receives the final score.
                if (main.hscopt == 0)
                {
                    main.eintrag0(punkte);
                }
                else
                {
                    main.eintrag1(punkte);
                }
                ani = 20;
                break;
            case 21:
                // Counts down the ticks set in auswerten; with ticspsec = 20 the next level loads
                // after one second.
                cnt--;
                if (cnt < 1)// Level fertig
                {
                    ani = 1;
                }
                break;
            }
            try
            {
                Thread.sleep(timetic);
            }
            catch (InterruptedException e)
            {
                // An interrupt ends the loop just as stop() does.
                break;
            }
        }
        return;
    }
// ---------------------------------------------------------------------------------------------------------------------	
    public void stop()
    {
        aniloop = null;
        return;
    }
// ---------------------------------------------------------------------------------------------------------------------	
    public int get_punkte()
    {
        return punkte;
    }
// ---------------------------------------------------------------------------------------------------------------------	
    public int get_level()
    {
        return level;
    }
// ---------------------------------------------------------------------------------------------------------------------	
    public String get_messi()
    {
        return messi;
    }
// ---------------------------------------------------------------------------------------------------------------------	
    public int get_basispunkte()
    {
        return punkte0;
    }
// ---------------------------------------------------------------------------------------------------------------------	
    public int get_basiszeit()
    {
        return zeit0;
    }
// ---------------------------------------------------------------------------------------------------------------------	
    public boolean get_pausiert()
    {
        return pausiert;
    }
// ---------------------------------------------------------------------------------------------------------------------	
    public void togglepause()
    {
        pausiert = !pausiert;
        if (pausiert)
        {
            messi = "";
            aktiv = false;
            // Parks the loop in the idle state so zeit stops counting down; the state is resumed.
            ani0 = ani;
            ani = 20;
        }
        else
        {
            ani = ani0;
        }
        return;
    }
// ---------------------------------------------------------------------------------------------------------------------	
    public boolean is_over()
    {
        return over;
    }
// ---------------------------------------------------------------------------------------------------------------------		    
    public void neu(int lev, int pkt, int zt)
    {
        // Leaves the loop idle while the level is being rebuilt, so no state acts on half-loaded
        // data.
        ani = 20;// effektanimation weg
        level = lev;
        messi = "";
        // Starting over at level 0 discards any carried score and time.
        if (level == 0)
        {
            pkt = 0;
            zt = 0;
        }
        if (get_level(level)) // true nur, wenn level da
        {
            main.my_panel.set_pmax(main.my_panel.panelx);
            // Leftover ticks add to the base; ending a level with 150 ticks left gives the next
            // one 550.
            zeit0 = zt + 400;
            zeit = zeit0;
            punkte0 = pkt;
            punkte = punkte0;
            // Scatter the nodes before aktiv is set, so the level never starts with its layout
            // from the file.
            verwirbeln();
            gewaehlt = -1;
            marke = false;
            over = false;
            pausiert = false;
            aktiv = true;
            ani = 0;
            main.play_sound(0);
        }
        else // abgegrast
        {
            // get_level returns false once lev is past the last line of the level file.
            ani = 15;
        }
        return;
    }
// ---------------------------------------------------------------------------------------------------------------------	
    public void mover(int ix, int iy)
    {
        // Acts only while a node is picked; the node's position follows the pointer.
        if (aktiv && gewaehlt >= 0)
        {
            kn[gewaehlt].set_koords(ix, iy);
        }
        return;
    }
// ---------------------------------------------------------------------------------------------------------------------	
    public void klick(int ix, int iy)
    {
        messi = "";
        if (aktiv)
        {
            if (gewaehlt < 0)// ausgewaehlt?
            {
                for (int i = 0; i < anz; i++)
                {
                    // The check on gewaehlt keeps the first hit in index order when several
                    // circles contain the point.
                    if (gewaehlt < 0 && kn[i].drin(ix, iy))
                    {
                        gewaehlt = i;
                        main.play_sound(1);
                    }
                }
            }
            else
            {
                // The second click drops the node and checks whether the level is solved.
                gewaehlt = -1;
                main.play_sound(3);
                auswerten();
            }
        }
        return;
    }
// ---------------------------------------------------------------------------------------------------------------------
    synchronized void auswerten()
    {
        // Blocks klick and mover while the check runs.
        aktiv = false;
        boolean feddich = !crossing();
        int q;
        int dx;
        int dy;
        if (feddich)
        {
            for (int i = 0; i < anz; i++)
            {
                // j < i visits each unordered pair once, so i != j always holds here.
                for (int j = 0; j < i; j++)
                {
                    if (feddich && i != j) // Kollisionstest Knoten
                    {
                        // Squared distances avoid a square root; radii 10 and 10 give q = 400, and
                        // centres 15 apart give 225 < 400, so the two circles overlap.
                        q = kn[i].radius + kn[j].radius;
                        q *= q;
                        dx = kn[i].get_mx() - kn[j].get_mx();
                        dx *= dx;
                        dy = kn[i].get_my() - kn[j].get_my();
                        dy *= dy;
                        if (dx + dy < q)
                        {
                            feddich = false;
                        }
                    }
                }
            }
        }
        if (feddich)// Level fertig
        {
            messi = "Level fertig";
            // Remaining ticks become bonus points.
            punkte = punkte + zeit;
            cnt = ticspsec;
            ani = 21;
        }
        else
        {
            // Not solved: hand control back to the player.
            aktiv = true;
        }
        return;
    }
// ---------------------------------------------------------------------------------------------------------------------
    synchronized boolean crossing()// Uebergangstest Verbindungen
    {
        boolean cross = false;
        // Tests each pair of connections once and does not stop early; one crossing is enough to
        // return true.
        for (int i = 0; i < vliste.get_size(); i++)
        {
            for (int j = 0; j < i; j++)
            {
                if (i != j)
                {
                    if (overlap(vb[vliste.get_element(i)], vb[vliste.get_element(j)]))
                    {
                        cross = true;
                    }
                }
            }
        }
        return cross;
    }
// ---------------------------------------------------------------------------------------------------------------------	
    boolean overlap(verbindung v1, verbindung v2)
    {
        boolean overl = false;
        double xx = 0;
        double yy = 0;
        // Each line is stored in the gerade form: {intercept, slope}, or {x, emin} when vertical,
        // or {emin, y} when horizontal.
        double p1[] = gerade(kn[v1.k0].mitte, kn[v1.kn].mitte);
        double p2[] = gerade(kn[v2.k0].mitte, kn[v2.kn].mitte);
        // Koordinaten
        double x01 = kn[v1.k0].mitte.x;
        double y01 = kn[v1.k0].mitte.y;
        double xn1 = kn[v1.kn].mitte.x;
        double yn1 = kn[v1.kn].mitte.y;
        double x02 = kn[v2.k0].mitte.x;
        double y02 = kn[v2.k0].mitte.y;
        double xn2 = kn[v2.kn].mitte.x;
        double yn2 = kn[v2.kn].mitte.y;
        // Same line parameters mean both segments lie on one line; they overlap when their
        // midpoints are closer than the sum of half lengths, e.g. lengths 10 and 6 give slen 8, so
        // midpoints 7 apart overlap.
        if (p1[1] == p2[1] && p1[0] == p2[0])// 2 identische Geraden
        {
            double slen = 0.5
                            * (Math.sqrt((x01 - xn1) * (x01 - xn1) + (y01 - yn1) * (y01 - yn1)) + Math
                                            .sqrt((x02 - xn2) * (x02 - xn2) + (y02 - yn2) * (y02 - yn2)));
            double xm1 = 0.5 * (xn1 + x01);
            double ym1 = 0.5 * (yn1 + y01);
            double xm2 = 0.5 * (xn2 + x02);
            double ym2 = 0.5 * (yn2 + y02);
            double dx = xm1 - xm2;
            double dy = ym1 - ym2;
            double plen = Math.sqrt(dx * dx + dy * dy);
            overl = (plen < slen);
        }
        else if (p1[0] == emin && p2[1] == emin) // G1 waagerecht, G2 senkrecht)
        {
            // A horizontal line keeps its y in slot 1 and a vertical line keeps its x in slot 0,
            // so the crossing point is (p2[0], p1[1]).
            xx = p2[0];
            yy = p1[1];
        }
        else if (p2[0] == emin && p1[1] == emin) // G2 waagerecht, G1 senkrecht)
        {
            xx = p1[0];
            yy = p2[1];
        }
        else if (p1[1] == emin) // G1 senkrecht)
        {
            xx = p1[0];
            // x is fixed by the vertical line, and y comes from the other line's y = slope * x +
            // intercept.
            yy = p2[1] * xx + p2[0];
        }
        else if (p2[1] == emin) // G2 senkrecht)
        {
            xx = p2[0];
            yy = p1[1] * xx + p1[0];
        }
        else if (p1[0] == emin) // G1 waagerecht)
        {
            yy = p1[1];
            // Solve slope * x + intercept = y for x.
            xx = (yy - p2[0]) / p2[1];
        }
        else if (p2[0] == emin) // G2 waagerecht)
        {
            yy = p2[1];
            xx = (yy - p1[0]) / p1[1];
        }
        else
        // allgemeiner Fall nicht senkrecht/waagerecht
        {
            // From m1*x + b1 = m2*x + b2; equal slopes with different intercepts divide by zero,
            // giving an infinite xx that fails the range tests below.
            xx = (p2[0] - p1[0]) / (p1[1] - p2[1]);
            yy = p1[1] * xx + p1[0];
        }

        // The line intersection counts only if it lies strictly inside both segments and more than
        // 4 units from their ends, measured along x, or along y for a vertical segment; this
        // ignores connections that merely share a node, e.g. a segment from x 0 to 100 with xx = 3
        // does not count.
        if (!overl)
        {
            if (x01 < xn1)
            {
                overl = (xx > (x01 + 4) && xx < (xn1 - 4));
            }
            else if (x01 == xn1)
            {
                if (y01 < yn1)
                {
                    overl = (yy > (y01 + 4) && yy < (yn1 - 4));
                }
                else
                {
                    overl = (yy > (yn1 + 4) && yy < (y01 - 4));
                }
            }
            else
            {
                overl = (xx > (xn1 + 4) && xx < (x01 - 4));
            }
            if (overl)
            {
                if (x02 < xn2)
                {
                    overl = (xx > (x02 + 4) && xx < (xn2 - 4));
                }
                else if (x02 == xn2)
                {
                    if (y02 < yn2)
                    {
                        overl = (yy > (y02 + 4) && yy < (yn2 - 4));
                    }
                    else
                    {
                        overl = (yy > (yn2 + 4) && yy < (y02 - 4));
                    }
                }
                else
                {
                    overl = (xx > (xn2 + 4) && xx < (x02 - 4));
                }
            }
        }
        return overl;
    }
// ---------------------------------------------------------------------------------------------------------------------
    double[] gerade(point pstart, point pend)
    {
        double x0 = pstart.x;
        double xn = pend.x;
        double y0 = pstart.y;
        double yn = pend.y;
        double parm[] =
            { emin, emin };
        // Equal x (including two identical points) is treated as vertical.
        if (x0 == xn)
        {
            parm[0] = x0;
        }
        else if (y0 == yn)
        {
            parm[1] = y0;
        }
        else
        {
            parm[1] = (yn - y0) / (xn - x0);
            // Example: (0,0) to (10,20) gives slope 2 and intercept 0.
            parm[0] = y0 - parm[1] * x0;
        }
        return parm;
    }
// ---------------------------------------------------------------------------------------------------------------------
    boolean get_level(int nr)
    {
        boolean ok = nr < rawlevel.length;
        if (ok)
        {
            // Line format: nodes separated by ';', and for each node the fields are separated by
            // ','; the first field is passed to knoten and the rest are neighbour indices.
            String temp0[] = rawlevel[nr].split(";");// Level rauslesen
            anz = temp0.length;
            int ptr = 0;
            for (int i = 0; i < anz; i++)
            {
                String temp1[] = temp0[i].split(",");
                kn[i] = new knoten(Integer.parseInt(temp1[0]));
                // Colours cycle through 1 to 7 by node index.
                kn[i].set_farbe(i % 7 + 1);
                kn[i].vliste.leeren();
                for (int j = 1; j < temp1.length; j++)
                {
                    kn[i].vliste.add_liste(Integer.parseInt(temp1[j]));
                }
            }
            vliste.leeren();
            // Node 0 to node 1 is always entered as the first connection, and ptr starts after it.
            vb[0] = new verbindung(0);
            vb[0].init(kn[0].id, kn[1].id);
            vliste.add_liste(0);
            ptr = 1;
            boolean ist_da;
            for (int i = 0; i < anz; i++)
            {
                for (int j = 0; j < kn[i].vliste.get_size(); j++)
                {
                    ist_da = false;
                    // ist_da matches either order, so a pair listed under both of its nodes yields
                    // only one connection.
                    for (int k = 0; k < ptr; k++)
                    {
                        if (vb[k].ist_da(kn[i].id, kn[i].vliste.get_element(j)))
                        {
                            ist_da = true;
                        }
                    }
                    if (!ist_da)
                    {
                        vb[ptr] = new verbindung(ptr);
                        vb[ptr].init(kn[i].id, kn[kn[i].vliste.get_element(j)].id);
                        vliste.add_liste(ptr);
                        ptr++;
                    }
                }
            }
        }
        return ok;
    }
// ---------------------------------------------------------------------------------------------------------------------	
    synchronized void verwirbeln()
    {
        do
        {
            for (int i = 0; i < anz; i++)
            {
                int xx = main.my_panel.panelx / 4;
                int yy = main.my_panel.panely / 4;
                // Positions fall in the middle half of the panel; panelx 800 gives xx = 200 and x
                // between 200 and 599.
                kn[i].set_koords(xx + r.nextInt(2 * xx), yy + r.nextInt(2 * yy));
            }
        }
        while (!crossing());
        return;
    }
// ---------------------------------------------------------------------------------------------------------------------
    synchronized void shiften(int ri)
    {
        int offsetx = 0;
        int offsety = 0;
        // A shift moves every node by a quarter of the panel's width or height.
        int amountx = main.my_panel.panelx / 4;
        int amounty = main.my_panel.panely / 4;
        main.play_sound(2);
        // Values outside 0 to 3 leave both offsets at zero, so only the sound plays.
        switch (ri)
        {
        case 0: // up
            offsety = -amounty;
            break;
        case 1: // right
            offsetx = amountx;
            break;
        case 2: // down
            offsety = amounty;
            break;
        case 3: // left
            offsetx = -amountx;
            break;
        }
        for (int i = 0; i < anz; i++)
        {
            kn[i].set_koords(kn[i].mitte.x + offsetx, kn[i].mitte.y + offsety);
        }
    }
} // Ende class
