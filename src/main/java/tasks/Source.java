/*
 * Is handed a PendingTask through its one method, onComplete.
 */
package tasks;

public interface Source {
    void onComplete(PendingTask task);
}
