/*
 * Posts a map of strings as a URL-encoded form to any absolute URL and returns at once, leaving
 * the reply or failure to the given OkHttp Callback.
 */
package com.syrarex.business.europebusiness.ui.net;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkhttpRequest {
    public void sendPostRequest(HashMap<String,String> params, String url, Callback callback){
        // A fresh client per call, so its connection pool and dispatcher are not shared with other
        // requests.
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : params.keySet()) {
            builder.add(key, params.get(key));
        }
        FormBody formBody = builder.build();
        Request request =new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        Call call = okHttpClient.newCall(request);
        // enqueue runs the request off the calling thread, and the callback runs on an OkHttp
        // worker thread, not the Android main thread.
        call.enqueue(callback);
    }
}
