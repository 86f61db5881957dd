/*
 * A ValueResult that holds a given value: isPresent is always true, and get returns that value as
 * it was given.
 */
package flags;

public final class PresentValue<T> implements ValueResult<T> {
    private final T value;

    public PresentValue(T value) {
        this.value = value;
    }

    @Override
    public boolean isPresent() {
        return true;
    }

    @Override
    public T get() {
        return value;
    }
}
