package brivolor;

class point {
	double x,y;

	public void set_koo(double x,double y) {
		this.x=x;
		this.y=y;
	}
/**
 * Punkt verschieben
 * @param dx Versatz X
 * @param dy Versatz Y
 */
	public void schiebe(double dx,double dy) {
		x+=dx;
		y+=dy;
	}
}
