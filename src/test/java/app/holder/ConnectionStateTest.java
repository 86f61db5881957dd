/*
 * Checks how MultiHolder, built on a shared ConnectionState, records connection outcomes and
 * reports them to the primary Callbacks. The anonymous Callbacks appends each report to heard, and
 * the secondary Connection records each suspend cause in suspended. Each test drives the holder's
 * callback methods and ends by checking that state.lock was released.
 */
package app.holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import common.ResultCode;
import connection.Callbacks;
import connection.ConnectionOptions;
import connection.ConnectionState;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectionStateTest {
    /**
     * Error code 8 is nonzero, so isSuccess is false and this result counts as a failure.
     */
    private static final ResultCode FAILED = new ResultCode(8);

    private final List<Object> heard = new ArrayList<>();
    private final List<Integer> suspended = new ArrayList<>();
    private final ConnectionState state = new ConnectionState(new Callbacks() {
        @Override
        public void onConnected(Bundle bundle) {
            heard.add("connected");
        }

        @Override
        public void onConnectionSuspended(int cause, boolean z) {
            heard.add("suspended " + cause + " " + z);
        }

        @Override
        public void onConnectionFailed(ResultCode result) {
            heard.add(result);
        }
    }, suspended::add);
    private final MultiHolder holder = new MultiHolder(state, new ConnectionOptions());

    /**
     * The field is typed as Lock, which has no isLocked, so it is cast to ReentrantLock.
     */
    private void assertUnlocked() {
        assertFalse(((ReentrantLock) state.lock).isLocked());
    }

    @Test
    public void connectedReportsOnceBothResultsAreKnown() {
        // Only the primary result is recorded here, so checkResults still waits for the secondary
        // and nothing is heard.
        holder.onConnected(null);
        assertTrue(heard.isEmpty());
        state.secondaryResult = ResultCode.SUCCESS;
        holder.onConnected(null);
        // The primary still succeeded, so checkResults falls through to the secondary's failure
        // and reports FAILED.
        state.secondaryResult = FAILED;
        holder.onConnected(null);
        assertEquals(List.of("connected", FAILED), heard);
        assertUnlocked();
    }

    @Test
    public void failureIsReportedPrimaryFirst() {
        holder.onConnectionFailed(FAILED);
        assertTrue(heard.isEmpty());
        assertEquals(FAILED, state.primaryResult);
        ResultCode secondaryFailure = new ResultCode(4);
        state.secondaryResult = secondaryFailure;
        // Both results have failed; checkResults reports only the primary's, so code 4 is never
        // heard.
        holder.onConnectionFailed(FAILED);
        assertEquals(List.of(FAILED), heard);
        assertUnlocked();
    }

    @Test
    public void suspensionSuspendsTheSecondaryThenReportsToThePrimary() {
        state.primaryResult = ResultCode.SUCCESS;
        state.secondaryResult = ResultCode.SUCCESS;
        // The first suspension with both results known sets suspendPending and suspends the
        // secondary with cause 3, without telling the primary yet.
        holder.onConnectionSuspended(3, true);
        assertTrue(state.suspendPending);
        assertEquals(List.of(3), suspended);
        assertTrue(heard.isEmpty());
        // The second call clears the pending flag and both results, then reports to the primary
        // without suspending the secondary again.
        holder.onConnectionSuspended(3, true);
        assertFalse(state.suspendPending);
        assertEquals(List.of("suspended 3 true"), heard);
        assertNull(state.primaryResult);
        assertNull(state.secondaryResult);
        assertEquals(1, suspended.size());
        assertUnlocked();
    }
}
