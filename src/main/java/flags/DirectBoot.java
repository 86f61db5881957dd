package flags;

import android.os.Build;

public final class DirectBoot {
    /** Device-protected storage exists from Android N (API 24) on. */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
