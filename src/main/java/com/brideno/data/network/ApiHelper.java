/*
 * Contract for posting a request body to a URL and receiving the reply as text.
 */
package com.brideno.data.network;

import io.reactivex.Single;

public interface ApiHelper {
    Single<String> doServerApiCall(String requestBody, String REQUEST_TAG, String strurl);
    Single<String> doServerLoginApiCall(String requestBody, String REQUEST_TAG, String strurl);
}
