/*
 * Checks the task-related kinds of MultiHolder. They cover scheduling queued messaging work on
 * success, sending a wrapper through a service client, finishing a request on completion, and
 * turning a registration answer Bundle into a token or an IOException. Each test builds the holder
 * from the object it wraps and calls the one callback that kind implements.
 */
package app.holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import client.ClientWrapper;
import com.google.firebase.messaging.FirebaseMessaging;
import instanceid.RegistrationClient;
import messaging.Task;
import messaging.TaskCallback;
import remoteapi.ServiceClient;
import tasks.PendingTask;
import tasks.TaskSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {

    @Test
    public void successSchedulesTheQueuedEntries() throws Exception {
        Task task = new Task();
        CountDownLatch ran = new CountDownLatch(2);
        task.queue.add(ran::countDown);
        task.queue.add(ran::countDown);
        // With auto-init on and two queued entries, onSuccess schedules the task; its worker runs
        // both entries, so the latch reaches zero.
        new MultiHolder(new FirebaseMessaging(true)).onSuccess(task);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }

    /**
     * Overrides schedule to count calls instead of starting a thread, so a test can see whether
     * scheduling was asked for.
     */
    private static class CountingTask extends Task {
        int scheduled;

        @Override
        public void schedule(long delaySeconds) {
            scheduled++;
        }
    }

    @Test
    public void nothingIsScheduledWithoutAutoInitAnEntryOrWhileRunning() {
        // Each of the three cases stops scheduling: auto-init turned off, an empty queue, and a
        // task that is already running.
        CountingTask disabled = new CountingTask();
        disabled.queue.add(() -> { });
        new MultiHolder(new FirebaseMessaging(false)).onSuccess(disabled);
        CountingTask empty = new CountingTask();
        new MultiHolder(new FirebaseMessaging(true)).onSuccess(empty);
        CountingTask running = new CountingTask();
        running.queue.add(() -> { });
        running.running = true;
        new MultiHolder(new FirebaseMessaging(true)).onSuccess(running);
        assertEquals(0, disabled.scheduled + empty.scheduled + running.scheduled);
    }

    @Test
    public void remoteCallSendsTheWrapperAndCompletesTheTask() throws Exception {
        List<ClientWrapper> sent = new ArrayList<>();
        ClientWrapper wrapper = new ClientWrapper();
        TaskSource source = new TaskSource();
        source.task.setResult("pending");
        // ServiceClient's service is the ServiceInterface made from sent::add, so sending the
        // wrapper adds it to sent.
        new MultiHolder(wrapper).accept(new ServiceClient(sent::add), source);
        assertEquals(1, sent.size());
        assertSame(wrapper, sent.get(0));
        // Completing the task sets its result to null, replacing the earlier "pending" value.
        assertNull(source.task.getResult(RuntimeException.class));
    }

    @Test
    public void completionFinishesTheRequest() {
        TaskCallback.Request request = new TaskCallback.Request();
        // onComplete marks the request finished, even with a PendingTask that has no result.
        new MultiHolder(request).onComplete(new PendingTask());
        assertTrue(request.finished);
    }

    /**
     * Sets the bundle as a PendingTask's result and runs that task through the RegistrationClient
     * kind of holder.
     */
    private static Object answer(Bundle bundle) throws Exception {
        PendingTask task = new PendingTask();
        task.setResult(bundle);
        return new MultiHolder(new RegistrationClient()).apply(task);
    }

    private static Bundle bundle(String... keysAndValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return bundle;
    }

    @Test
    public void registrationAnswerReturnsTheToken() throws Exception {
        // registration_id or unregistered takes precedence over error, and its value is returned.
        assertEquals("token", answer(bundle("registration_id", "token", "error", "ignored")));
        assertEquals("gone", answer(bundle("unregistered", "gone", "error", "ignored")));
    }

    @Test
    public void registrationErrorsBecomeIOExceptions() {
        // The error RST is renamed INSTANCE_ID_RESET, while other error text such as TOO_MANY
        // passes through unchanged. A null or empty bundle gives SERVICE_NOT_AVAILABLE.
        assertEquals("INSTANCE_ID_RESET", assertThrows(IOException.class, () -> answer(bundle("error", "RST"))).getMessage());
        assertEquals("TOO_MANY", assertThrows(IOException.class, () -> answer(bundle("error", "TOO_MANY"))).getMessage());
        assertEquals("SERVICE_NOT_AVAILABLE", assertThrows(IOException.class, () -> answer(null)).getMessage());
        assertEquals("SERVICE_NOT_AVAILABLE", assertThrows(IOException.class, () -> answer(bundle())).getMessage());
    }
}
