package com.brideno;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.androidnetworking.AndroidNetworking;

import io.github.inflationx.calligraphy3.CalligraphyConfig;

public class MyApplication extends Application {

	/**
	 * This is the default tag for queued requests whose own tag is empty or null.
	 */
	public static final String TAG = AppController.class.getSimpleName();

	CalligraphyConfig mCalligraphyConfig;
	private RequestQueue mRequestQueue;
	private static MyApplication instance;
	private static Context ctx;

	private MyApplication(Context context) {
		ctx = context;
		AndroidNetworking.initialize(getApplicationContext());
	}

	public MyApplication() {
	}

	/**
	 * This creates an instance only if onCreate has not run yet. Afterwards it returns the
	 * system-created application.
	 */
	public static synchronized MyApplication getInstance(Context context) {
		if (instance == null) {
			instance = new MyApplication(context);
		}
		return instance;
	}
	/**
	 * Volatile, so other threads see the handler set in onCreate.
	 */
	public static volatile Handler applicationHandler;
	@Override
	public void onCreate() {
		super.onCreate();
		// This must be set before the next line, so getInstance returns this object instead of
		// constructing another.
		instance = this;
		applicationHandler = new Handler(MyApplication.getInstance(this).getMainLooper());
	}
	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}

		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		// Null or empty tags fall back to TAG.
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		getRequestQueue().add(req);
	}

}
