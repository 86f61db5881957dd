package remote;

/** The caller's session, told when something it depends on has changed. */
public interface Session {
    void notifyChanged();
}
