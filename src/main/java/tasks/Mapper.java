/*
 * Turns a PendingTask into an object, and may throw any exception while doing so.
 */
package tasks;

public interface Mapper {
    Object apply(PendingTask task) throws Exception;
}
