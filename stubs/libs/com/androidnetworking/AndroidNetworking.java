// Stand-in for Fast Android Networking's AndroidNetworking: holds the OkHttpClient every request uses.
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

import okhttp3.OkHttpClient;

public class AndroidNetworking {

    private static volatile OkHttpClient client;

    private AndroidNetworking() {
    }

    /** Uses a default client, unless one was given earlier through initialize(Context, OkHttpClient). */
    public static void initialize(Context context) {
        if (client == null) {
            client = new OkHttpClient();
        }
    }

    /** Every later request goes through the given client (its interceptors included). */
    public static void initialize(Context context, OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }

    /** The client set by initialize, or a default one when initialize was never called. */
    public static OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
