package tags;

/** Tags the constructor MultiHolder(int, KindTag); MultiHolder never reads it. */
public class KindTag {
}
