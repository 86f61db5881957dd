package connection;

import common.ResultCode;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/** The state of a connection made of two clients, shared under one lock. */
public class ConnectionState {
    /** The second connection, which can be suspended on its own. */
    public interface Connection {
        void suspend(int cause);
    }

    /**
     * Guards the result and pending fields; checkResults expects its caller to hold this lock.
     */
    public final Lock lock = new ReentrantLock();
    // Each result is null until that client has reported.
    public ResultCode primaryResult;
    public ResultCode secondaryResult;
    public boolean suspendPending;
    // Hears the state of the whole connection.
    public final Callbacks primaryClient;
    public final Connection secondaryClient;

    public ConnectionState(Callbacks primaryClient, Connection secondaryClient) {
        this.primaryClient = primaryClient;
        this.secondaryClient = secondaryClient;
    }

    /**
     * Called with the lock held. Once both results are known, reports onConnected when both
     * succeeded, else onConnectionFailed with the first failure, the primary's first.
     */
    public static void checkResults(ConnectionState state) {
        ResultCode primary = state.primaryResult;
        ResultCode secondary = state.secondaryResult;
        // Until both clients have reported, nothing is reported, so the outcome is never told
        // early.
        if (primary == null || secondary == null) {
            return;
        }
        if (!primary.isSuccess()) {
            state.primaryClient.onConnectionFailed(primary);
        } else if (!secondary.isSuccess()) {
            state.primaryClient.onConnectionFailed(secondary);
        } else {
            // Both succeeded; the listener gets no bundle.
            state.primaryClient.onConnected(null);
        }
    }
}
