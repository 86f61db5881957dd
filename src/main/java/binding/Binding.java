package binding;

/** The object a kind 16 holder works on. */
public class Binding {
}
