// Stand-in for OneSignal's bundle interface, which no registry serves under this obfuscated
// name: the methods that MultiHolder overrides.
package com.onesignal;

public interface h_2 {
    void a(String key, String value);

    boolean f(String key, boolean defaultValue);

    Object h();

    void l(String key, Long value);

    Integer p(String key);

    Long q(String key);

    String r(String key);

    boolean t(String key);
}
