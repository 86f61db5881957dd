package connection;

/** The options a connection was made with. */
public class ConnectionOptions {
}
