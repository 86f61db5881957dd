/*
 * The single empty ValueResult: isPresent is false, and get throws IllegalStateException instead
 * of returning.
 */
package flags;

public enum AbsentValue implements ValueResult<Object> {
    INSTANCE;

    @Override
    public boolean isPresent() {
        return false;
    }

    @Override
    public Object get() {
        throw new IllegalStateException("No value present");
    }
}
