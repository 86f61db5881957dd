package messaging;

public final class TaskConstants {
    public static int value;
}
