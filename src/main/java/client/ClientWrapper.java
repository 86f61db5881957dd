package client;

/** The data that a remote call sends to the service. */
public class ClientWrapper {
}
