/*
 * Receives the outcome of a connection: connected, suspended with a cause, or failed.
 */
package connection;

import android.os.Bundle;

import common.ResultCode;

public interface Callbacks {
    void onConnected(Bundle bundle);

    void onConnectionSuspended(int cause, boolean z);

    void onConnectionFailed(ResultCode result);
}
