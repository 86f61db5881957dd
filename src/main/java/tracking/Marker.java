package tracking;

/** Counts an amount, for instance bytes or events seen. */
public interface Marker {
    void add(long amount);
}
