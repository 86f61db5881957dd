package remoteapi;

import com.google.android.gms.common.api.a_2;

public final class ServiceApi {
    public static final a_2<a_2.d_2.c_2> API = new a_2<>();
}
