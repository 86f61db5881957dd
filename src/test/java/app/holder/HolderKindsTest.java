/*
 * Exercises the kinds of MultiHolder one at a time, each picked by its constructor: a list, a
 * bundle, a counter, a set view, a result store, a result forwarder and a change listener. Each
 * test reads the holder's target or its getters to check what that kind stored, returned or passed
 * on.
 */
package app.holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.PersistableBundle;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import remote.ResultSink;
import remote.Session;
import service.ServiceHolder;

@RunWith(RobolectricTestRunner.class)
public class HolderKindsTest {

    @Test
    public void listAddsItemsAndSpreadsArraysCollectionsIterablesAndIterators() {
        // Kind 2 holds a list in target. addItem appends one element, while addSpread flattens its
        // argument into the list.
        MultiHolder list = new MultiHolder(2);
        list.addItem("a");
        list.addSpread(new Object[] {"b", "c"});
        list.addSpread(Arrays.asList("d"));
        Iterable<Object> iterable = () -> Arrays.<Object>asList("e").iterator();
        list.addSpread(iterable);
        list.addSpread(Arrays.asList("f").iterator());
        // Spreading null adds nothing, so the size stays at 6.
        list.addSpread(null);
        assertEquals(6, list.size());
        assertEquals(Arrays.asList("a", "b", "c", "d", "e", "f"), list.target);
    }

    @Test
    public void spreadingAnythingElseIsRefused() {
        UnsupportedOperationException e = assertThrows(UnsupportedOperationException.class,
                () -> new MultiHolder(2).addSpread("text"));
        // The message is built from the class of the rejected argument.
        assertEquals("Don't know how to spread class java.lang.String", e.getMessage());
    }

    @Test
    public void bundleStoresAndReadsBack() {
        // Kind 15 wraps a PersistableBundle, and getBundle returns that bundle itself.
        MultiHolder bundle = new MultiHolder(15, null);
        bundle.putString("name", "value");
        bundle.putLong("count", 5L);
        assertEquals("value", bundle.getString("name"));
        assertEquals(Long.valueOf(5), bundle.getLong("count"));
        // Missing keys read as zero for getInt and getLong, and as the given default for
        // getBoolean.
        assertEquals(Integer.valueOf(0), bundle.getInt("missing"));
        assertEquals(Long.valueOf(0), bundle.getLong("missing"));
        assertTrue(bundle.getBoolean("missing", true));
        assertTrue(bundle.containsKey("name"));
        assertFalse(bundle.containsKey("missing"));
        assertEquals("value", ((PersistableBundle) bundle.getBundle()).getString("name"));
    }

    @Test
    public void counterAddsIntoItsTotal() {
        // Kind 17 keeps an AtomicLong in target, so adding 2 and then 3 gives 5.
        MultiHolder counter = new MultiHolder(17, null);
        counter.add(2);
        counter.add(3);
        assertEquals(5, ((AtomicLong) counter.target).get());
    }

    @Test
    public void setViewRefusesChangesAndShowsLaterAdditions() {
        // Kind 0 keeps a set in target, and getUnmodifiableSet returns a read-only view of it, so
        // a later addition to target shows through.
        MultiHolder holder = new MultiHolder(0, null);
        Set<Element> view = holder.getUnmodifiableSet();
        Element element = new Element();
        assertThrows(UnsupportedOperationException.class, () -> view.add(element));
        ((Set) holder.target).add(element);
        assertTrue(view.contains(element));
    }

    @Test
    public void resultStoreProvidesWhatItLastReceived() {
        // Kind 6 stores the last value passed to onResult and returns it from provide, or null
        // before any.
        MultiHolder store = new MultiHolder(6, null);
        assertNull(store.provide());
        store.onResult("answer");
        assertEquals("answer", store.provide());
    }

    private static class RecordingSink implements ResultSink {
        final List<Object> received = new ArrayList<>();
        boolean fail;

        @Override
        public void onResults(List events) throws RemoteException {
            received.add(events);
            if (fail) {
                throw new RemoteException("gone");
            }
        }

        @Override
        public void onError(String message) throws RemoteException {
            received.add(message);
            if (fail) {
                throw new RemoteException("gone");
            }
        }
    }

    @Test
    public void forwardingSendsResultsAndFailuresToTheSink() {
        RecordingSink sink = new RecordingSink();
        // A ResultSink makes a forwarder: onResult passes the list on, and onFailure sends the
        // exception message prefixed with "Internal error: ".
        MultiHolder forwarder = new MultiHolder(sink);
        ArrayList<String> events = new ArrayList<>(Arrays.asList("one"));
        forwarder.onResult(events);
        forwarder.onFailure(new Exception("boom"));
        // An exception with no message gives the text "Internal error: null".
        forwarder.onFailure(new Exception());
        assertEquals(Arrays.asList(events, "Internal error: boom", "Internal error: null"), sink.received);
    }

    @Test
    public void aSinkThatFailsIsLoggedNotThrown() {
        RecordingSink sink = new RecordingSink();
        sink.fail = true;
        MultiHolder forwarder = new MultiHolder(sink);
        // Each sink call throws RemoteException; the forwarder logs one error per call under the
        // Logger tag and still returns normally.
        forwarder.onResult(new ArrayList<>());
        forwarder.onFailure(new Exception("boom"));
        assertEquals(2, sink.received.size());
        assertEquals(2, ShadowLog.getLogsForTag("Logger").size());
    }

    @Test
    public void sessionChangeNotifiesTheSessionWhenOneIsSet() {
        ServiceHolder service = new ServiceHolder();
        MultiHolder listener = new MultiHolder(service);
        // No session is set yet, so this call notifies nothing and does not throw; only the later
        // call counts.
        listener.onChanged(true);
        int[] notified = {0};
        Session session = () -> notified[0]++;
        service.session = session;
        listener.onChanged(false);
        assertEquals(1, notified[0]);
    }
}
