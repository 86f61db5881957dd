package flags;

/** A value that may be absent. */
public interface ValueResult<T> {
    boolean isPresent();

    /**
     * Valid only when isPresent is true; the absent value throws.
     */
    T get();
}
