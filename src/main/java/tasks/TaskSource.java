package tasks;

/** The side that completes a task. */
public class TaskSource {
    /**
     * Each source owns one task, created with it and never replaced.
     */
    public final PendingTask task = new PendingTask();
}
