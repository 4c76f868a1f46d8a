/*
 * Builds Retrofit clients for the app's servers with Gson parsing and 60-second timeouts. Every
 * getRetrofit overload funnels into the two-argument one, which can add a session cookie to each
 * request and falls back to the first server. url() swaps a known server prefix for the
 * "eb.server" system property, and getRetrofit applies it to the base URL, including the default.
 */
package com.syrarex.business.europebusiness.ui.utils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetUtils {
    /**
     * Prefixes that url() recognizes; the first is also the default base URL below.
     */
    private static final String[] SERVERS = {"http://203.0.113.10:8080/", "http://203.0.113.1:8080/", "https://api.weixin.qq.com/"};

    /**
     * The server addresses the app names, for calls and image URLs alike, are used as written
     * unless the system property "eb.server" is set (e.g. http://127.0.0.1:8080/): then each of
     * them points at that server instead.
     */
    public static String url(String address) {
        String server = System.getProperty("eb.server");
        if (server != null) {
            for (String fixed : SERVERS) {
                if (address.startsWith(fixed)) {
                    return server + address.substring(fixed.length());
                }
            }
        }
        // Returned unchanged when the property is unset or no prefix matches.
        return address;
    }

    public static Retrofit getRetrofit(){
        return getRetrofit(null);
    }
    public static Retrofit getRetrofit(String token){
        return getRetrofit(token,null);
    }

    public static Retrofit getRetrofitWithBaseUrl(String url){
        return getRetrofit(null,url);
    }

    public static Retrofit getRetrofit(final String token, String url){
        OkHttpClient.Builder builder=new OkHttpClient.Builder();
        if (token!=null) {
            Interceptor interceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // header() replaces any Cookie header already on the request, and the value is
                    // the token as given after "jeesite.session.id=".
                    Request request = chain.request().newBuilder()
                            .header("Cookie", "jeesite.session.id=" + token)
                            .build();
                    return chain.proceed(request);
                }
            };
            builder.addInterceptor(interceptor);
        }

        OkHttpClient okHttpClient = builder
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        // Retrofit requires a base URL ending in "/", which the default and the prefixes all do.
        if (url==null) {
            url = "http://203.0.113.10:8080/";
        }
        url = url(url);
        return new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create()) //添加json解析适配器
                .baseUrl(url) //设置请求的根路径
                .client(okHttpClient)
                .build();
    }
}
