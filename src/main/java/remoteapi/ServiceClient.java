package remoteapi;

import client.ClientHolder;

/** A client connected to a ServiceInterface. */
public class ServiceClient extends ClientHolder {
    public ServiceClient(ServiceInterface service) {
        // ClientHolder keeps the service untyped; callers cast it back.
        super(service);
    }
}
