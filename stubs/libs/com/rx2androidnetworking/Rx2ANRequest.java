// Stand-in for Fast Android Networking's Rx2ANRequest: an ANRequest that also gives an RxJava 2 Single.
package com.rx2androidnetworking;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;

import io.reactivex.Single;

public class Rx2ANRequest extends ANRequest {

    Rx2ANRequest(PostRequestBuilder builder) {
        super(builder);
    }

    Rx2ANRequest(DownloadBuilder builder) {
        super(builder);
    }

    /** Runs the call on the subscribing thread when subscribed; the error is an ANError. */
    public Single<String> getStringSingle() {
        return Single.fromCallable(this::executeForString);
    }

    public static class PostRequestBuilder extends ANRequest.PostRequestBuilder {
        public PostRequestBuilder(String url) {
            super(url);
        }

        @Override
        public PostRequestBuilder setContentType(String contentType) {
            super.setContentType(contentType);
            return this;
        }

        @Override
        public PostRequestBuilder addByteBody(byte[] bytes) {
            super.addByteBody(bytes);
            return this;
        }

        @Override
        public PostRequestBuilder addBodyParameter(String key, String value) {
            super.addBodyParameter(key, value);
            return this;
        }

        @Override
        public PostRequestBuilder setTag(Object tag) {
            super.setTag(tag);
            return this;
        }

        @Override
        public PostRequestBuilder setPriority(Priority priority) {
            super.setPriority(priority);
            return this;
        }

        @Override
        public Rx2ANRequest build() {
            return new Rx2ANRequest(this);
        }
    }

    public static class DownloadBuilder extends ANRequest.DownloadBuilder {
        public DownloadBuilder(String url, String dirPath, String fileName) {
            super(url, dirPath, fileName);
        }

        @Override
        public DownloadBuilder setTag(Object tag) {
            super.setTag(tag);
            return this;
        }

        @Override
        public DownloadBuilder setPriority(Priority priority) {
            super.setPriority(priority);
            return this;
        }

        @Override
        public Rx2ANRequest build() {
            return new Rx2ANRequest(this);
        }
    }
}
