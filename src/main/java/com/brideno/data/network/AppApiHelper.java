/*
 * Implements the request contract with Rx2AndroidNetworking: each method builds a high-priority
 * POST to the given URL with a SOAP content type, tagged with REQUEST_TAG, and returns a Single of
 * the response body. The general call sends the body as raw bytes; the login call sends it as the
 * form parameter sRequest.
 */
package com.brideno.data.network;

import com.androidnetworking.common.Priority;
import com.rx2androidnetworking.Rx2AndroidNetworking;

import io.reactivex.Single;

public class AppApiHelper implements ApiHelper {

    @Override
    public Single<String> doServerApiCall(String requestBody, String REQUEST_TAG, String strurl) {
        return Rx2AndroidNetworking.post(strurl)
                .setContentType("application/soap+xml")
                .addByteBody(requestBody.getBytes())
                .setPriority(Priority.HIGH)
                .setTag(REQUEST_TAG)
                .build().getStringSingle();
    }

    @Override
    public Single<String> doServerLoginApiCall(String requestBody, String REQUEST_TAG, String strurl) {
        return Rx2AndroidNetworking.post(strurl)
                .setContentType("application/soap+xml")
                .addBodyParameter("sRequest", requestBody)
                .setPriority(Priority.HIGH)
                .setTag(REQUEST_TAG)
                .build().getStringSingle();
    }
}
