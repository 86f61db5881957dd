// Stand-in for a support library helper that no registry serves under this obfuscated name:
// starts a StringBuilder with the given text.
package android.support.v4.media;

public final class a_2 {
    public static StringBuilder a(String text) {
        return new StringBuilder(text);
    }
}
