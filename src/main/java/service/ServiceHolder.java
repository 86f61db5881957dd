package service;

import remote.Session;

/** Holds the session of a service; the caller sets it, and it stays null until then. */
public class ServiceHolder {
    /**
     * Public and unsynchronized; readers must expect null until it is set.
     */
    public Session session;
}
