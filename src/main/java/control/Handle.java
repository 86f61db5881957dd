package control;

/** The object a kind 19 holder works on. */
public class Handle {
}
