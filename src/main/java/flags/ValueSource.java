/*
 * Supplies an object on demand through provide, which takes no arguments.
 */
package flags;

public interface ValueSource {
    Object provide();
}
