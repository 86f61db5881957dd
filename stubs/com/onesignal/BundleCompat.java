// Stand-in for OneSignal's BundleCompat interface: the methods that MultiHolder overrides. The
// published interface declares more methods than MultiHolder implements, so it can't be used.
package com.onesignal;

public interface BundleCompat {
    void putString(String key, String value);

    boolean getBoolean(String key, boolean defaultValue);

    Object getBundle();

    void putLong(String key, Long value);

    Integer getInt(String key);

    Long getLong(String key);

    String getString(String key);

    boolean containsKey(String key);
}
