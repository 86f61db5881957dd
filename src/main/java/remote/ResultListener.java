/*
 * Receives the outcome of some work: either a result object or a failure.
 */
package remote;

public interface ResultListener {
    void onResult(Object result);

    void onFailure(Throwable error);
}
