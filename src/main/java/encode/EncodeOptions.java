package encode;

/** Options handed along to a StoreWriter. */
public class EncodeOptions {
}
