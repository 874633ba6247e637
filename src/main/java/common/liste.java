package common;

/**
 * Liste ganzer Zahlen mit fester Kapazitaet
 */
public class liste {
	int werte[];
	int anz=0;

	public liste(int capacity) {
		werte=new int[capacity];
	}
/**
 * Wert hinten anhaengen
 * @param wert neuer Wert
 */
	public void add_liste(int wert) {
		werte[anz++]=wert;
	}
	public int get_size() {
		return anz;
	}
	public int get_element(int index) {
		return werte[index];
	}
/**
 * Position eines Werts suchen
 * @param wert gesuchter Wert
 * @return Index oder -1, wenn nicht enthalten
 */
	public int in_liste(int wert) {
		for (int i=0;i<anz;i++) if (werte[i]==wert) return i;
		return -1;
	}
	public void leeren() {
		anz=0;
	}
}
