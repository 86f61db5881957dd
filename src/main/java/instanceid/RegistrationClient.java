package instanceid;

/** The client that a registration answer belongs to. */
public class RegistrationClient {
}
