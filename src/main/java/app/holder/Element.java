package app.holder;

/** An element of the set that getUnmodifiableSet shows. */
public class Element {
}
