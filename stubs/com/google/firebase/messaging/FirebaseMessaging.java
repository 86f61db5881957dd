// Stand-in for Firebase Messaging, an outside library that no registry serves under these
// obfuscated names: only the auto-init setting (g.b()) that MultiHolder reads.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    public final AutoInit g;

    public FirebaseMessaging(boolean autoInitEnabled) {
        g = new AutoInit(autoInitEnabled);
    }

    public static class AutoInit {
        private final boolean enabled;

        AutoInit(boolean enabled) {
            this.enabled = enabled;
        }

        /** Tells whether messaging auto-init is enabled. */
        public boolean b() {
            return enabled;
        }
    }
}
