package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/** Stand-in for okhttputils' string callback, answered on the main looper. */
public abstract class StringCallback {
    /** the call failed, or the server answered with an error status (then response is set) */
    public abstract void onError(Call call, Response response, Exception e, int id);

    /** the response body as text */
    public abstract void onResponse(String response, int id);
}
