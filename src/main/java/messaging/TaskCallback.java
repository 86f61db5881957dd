package messaging;

public class TaskCallback {
    /** A request that is finished once its task completes. */
    public static class Request {
        /**
         * Volatile so a finish on another thread is seen by readers.
         */
        public volatile boolean finished;

        public void finish() {
            finished = true;
        }
    }
}
