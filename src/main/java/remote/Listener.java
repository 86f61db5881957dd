/*
 * Receives a change as a single boolean saying whether something is enabled.
 */
package remote;

public interface Listener {
    void onChanged(boolean enabled);
}
