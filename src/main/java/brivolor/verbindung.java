/*
 * Holds one connection between two nodes, numbered by its slot in the connection array.
 */
package brivolor;

// -------------------------------
class verbindung
{
    int id;
    int k0;
    int kn;
    public verbindung(int id)
    {
        this.id = id;
    }
    public void init(int k0, int kn)
    {
        this.k0 = k0;
        this.kn = kn;
    }
    public boolean ist_da(int k1, int k2)
    {
        // Matches the node pair in either order.
        return (k0 == k1 && kn == k2) || (kn == k1 && k0 == k2);
    }
}
// -------------------------------
