// Stand-in for Firebase Messaging, an outside library that no registry this build reaches
// serves: only the auto-init setting (autoInit.isEnabled()) that MultiHolder reads.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    public final AutoInit autoInit;

    /**
     * Unlike the library, built directly with a fixed auto-init setting instead of through
     * getInstance.
     */
    public FirebaseMessaging(boolean autoInitEnabled) {
        autoInit = new AutoInit(autoInitEnabled);
    }

    public static class AutoInit {
        private final boolean enabled;

        AutoInit(boolean enabled) {
            this.enabled = enabled;
        }

        /** Tells whether messaging auto-init is enabled. */
        public boolean isEnabled() {
            return enabled;
        }
    }
}
