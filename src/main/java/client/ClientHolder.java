package client;

/** A connected client and the service it was given when created. */
public class ClientHolder {
    private final Object service;

    public ClientHolder(Object service) {
        this.service = service;
    }

    /**
     * Returns the service exactly as the constructor received it.
     */
    public Object getService() {
        return service;
    }
}
