package remote;

import android.os.RemoteException;

import java.util.List;

/** The caller's remote callback that results and errors are forwarded to. */
public interface ResultSink {
    /**
     * The list is raw; either call throws RemoteException when the remote side fails.
     */
    void onResults(List events) throws RemoteException;

    void onError(String message) throws RemoteException;
}
