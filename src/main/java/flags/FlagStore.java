package flags;

public final class FlagStore {
    /** Guards reads of the stored flags. */
    public static final Object lock = new Object();
}
