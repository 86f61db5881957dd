package remoteapi;

import client.ClientWrapper;

/** The remote service; the caller hands it in. */
public interface ServiceInterface {
    void send(ClientWrapper data);
}
