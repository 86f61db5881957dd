package tasks;

/** The result of a task, set by the side that completes it. */
public class PendingTask {
    /**
     * Volatile so a result set on one thread is seen by getResult on another.
     */
    private volatile Object result;

    public void setResult(Object result) {
        this.result = result;
    }

    /** Returns the result; failureType names the exception a reader is ready to handle. */
    public <X extends Throwable> Object getResult(Class<X> failureType) throws X {
        return result;
    }
}
