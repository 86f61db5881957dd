// Stand-in for the Play services API descriptor, which no registry serves under this obfuscated
// name: only the type of remoteapi.ServiceApi.API.
package com.google.android.gms.common.api;

public class a_2<O> {
    public interface d_2 {
        interface c_2 extends d_2 {
        }
    }
}
