package com.zhy.http.okhttp.o00QO0O;

import okhttp3.Call;
import okhttp3.Response;

/** Stand-in for okhttputils' string callback, answered on the main looper. */
public abstract class o00QO0O {
    /** error: the call failed, or the server answered with an error status (then response is set) */
    public abstract void oQoOQOo(Call call, Response response, Exception e, int id);

    /** response body as text */
    public abstract void oQoOQOo(String response, int id);
}
