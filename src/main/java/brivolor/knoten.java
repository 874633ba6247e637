package brivolor;

import common.liste;

class knoten {
	int id=-1;		// Knoten-Eindeutigkeit
	int farbe=0;	// Startfarbe 0 (inaktiv)
	int radius=24;
	point mitte=new point();
	point a0=new point();	//aktueller Anzeigepunkt
	liste vliste=new liste(15);	//Aufnahme angrenzender Knoten
	
	public knoten(int id) {
		this.id=id;
	}
/**
 * Hautfarbe des Wesens setzen
 * @param farbe
 */
	public void set_farbe(int farbe) {
		this.farbe=farbe;
	}
/**
 * Neue Koordinaten anheften.
 * @param x X-Koordinate
 * @param y Y-Koordinate
 */
	public void set_koords(double x,double y) {
		mitte.set_koo(x, y);
		a0.set_koo(x,y);
		// a0 is the top-left corner of the drawing square. A centre of (100,100) with radius 24
		// gives (76,76).
		a0.schiebe(-radius, -radius);
	}
/**
 * Prüfung ob Koordinaten innerhalb des Radius liegen. 
 * @param x X-Koordinate
 * @param y Y-Koordinate
 * @return true für innerhalb, false für außerhalb des Radius
 */
	public boolean drin(int x, int y) {		//liegt (x/y) in Kreis?
		double dx=x-mitte.x,dy=y-mitte.y;
		// Compares squared distances, so no square root is needed. Points exactly on the rim count
		// as outside.
		return (dx*dx+dy*dy)<(radius*radius);
	}
/**
 * Setze einen neuen Kreisdurchmesser
 * @param newsize neuer Durchmesser
 */
	public void set_size(int newsize) {
		// Integer halving means an odd size is lost: 57 gives radius 28, and get_size() then
		// returns 56. The corner a0 is recomputed from the unchanged centre.
		radius=newsize/2;
		set_koords(mitte.x,mitte.y);
	}
/**
 * Aktuelle Farbe holen
 * @return farbe Aktuelle Farbgebung
 */	
	public int get_farbe() {
		return farbe;
	}
/**
 * Anzeige-X-Koordinate holen
 * @return Zeichenkoordinate X
 */
	public int get_x() {
		return (int)a0.x;
	}
/**
 * Anzeige-Y-Koordinate holen
 * @return Zeichenkoordinate Y
 */
	public int get_y() {
		return (int)a0.y;
	}
/**
 * Mittenkoordinate X der Ellipse holen
 * @return mitleres X
 */
	public int get_mx() {
		return (int)mitte.x;
	}
/**
 * Mittenkoordinate Y der Ellispe holern
 * @return mittleres Y
 */
	public int get_my() {
		return (int)mitte.y;
	}
/**
 * Größe der Ellipse
 * @return breite und Höhe der Ellipse
 */
	public int get_size() {
		return 2*radius;
	}
}
