/*
 * Hands a client and a callback object to an implementation in one call.
 */
package connection;

public interface Provider {
    void accept(Object client, Object callback);
}
