package messaging;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

/** Pending work: queued entries that run in order on a background thread once scheduled. */
public class Task {
    public final Queue<Runnable> queue = new ConcurrentLinkedQueue<>();
    // Read and written only while holding this task's lock.
    public boolean running;

    public void schedule(long delaySeconds) {
        synchronized (this) {
            running = true;
        }
        Thread worker = new Thread(() -> {
            try {
                Thread.sleep(TimeUnit.SECONDS.toMillis(delaySeconds));
                // Each entry is removed only after it runs, so an entry that throws stays at the
                // head.
                for (Runnable next = queue.peek(); next != null; next = queue.peek()) {
                    next.run();
                    queue.remove();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                // Inside a lambda this is the Task, so this takes the same lock as schedule.
                synchronized (this) {
                    running = false;
                }
            }
        });
        worker.setDaemon(true);
        worker.start();
    }
}
