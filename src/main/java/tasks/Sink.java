/*
 * Receives a successful result object through its one method, onSuccess.
 */
package tasks;

public interface Sink {
    void onSuccess(Object result);
}
