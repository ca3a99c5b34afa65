/*
 * Sets up the app process. onCreate records the singleton and builds a main-looper handler. It
 * also builds one OkHttp client whose interceptor passes every request URL through toServer, and
 * gives that client to both AndroidNetworking and Picasso. Volley requests get the same rewrite
 * through the HurlStack URL hook, so all three HTTP stacks follow the server.url property. On
 * Android O and later it also registers the high-importance notification channel that pushed
 * messages are posted on.
 */
package com.brideno;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.androidnetworking.AndroidNetworking;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import io.github.inflationx.calligraphy3.CalligraphyConfig;

public class MyApplication extends Application {

	public static final String TAG = MyApplication.class.getSimpleName();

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

	public static synchronized MyApplication getInstance(Context context) {
		if (instance == null) {
			instance = new MyApplication(context);
		}
		return instance;
	}
	public static volatile Handler applicationHandler;
	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the handler is built so getInstance returns this running instance rather than
		// calling the private constructor.
		instance = this;
		applicationHandler = new Handler(MyApplication.getInstance(this).getMainLooper());
		// The interceptor rewrites each request just before it is sent, so a changed server.url
		// applies to the next request without rebuilding the client.
		OkHttpClient client = new OkHttpClient.Builder()
				.addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
						.url(toServer(chain.request().url().toString())).build()))
				.build();
		AndroidNetworking.initialize(getApplicationContext(), client);
		Picasso.setSingletonInstance(new Picasso.Builder(this).downloader(new OkHttp3Downloader(client)).build());
		// MessagingService posts its notifications on channel "1".
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			manager.createNotificationChannel(new NotificationChannel("1", getString(R.string.app_name),
					NotificationManager.IMPORTANCE_HIGH));
		}
	}

	/**
	 * When the system property "server.url" is set (e.g. http://127.0.0.1:8080), a request goes to its
	 * scheme, host and port, keeping its own path; otherwise it goes where the code says. Read at each
	 * request.
	 */
	static String toServer(String url) {
		String server = System.getProperty("server.url");
		HttpUrl to = server == null || server.isEmpty() ? null : HttpUrl.parse(server);
		HttpUrl from = HttpUrl.parse(url.trim());
		// An unparseable request URL is also returned exactly as given, so the rewrite only ever
		// redirects a request that parses.
		if (to == null || from == null) {
			return url;
		}
		return from.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build().toString();
	}
	public RequestQueue getRequestQueue() {
		// Built on first use and reused by every later call, with MyApplication::toServer serving
		// as the HurlStack URL rewriter.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(MyApplication::toServer));
		}

		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		// A null or empty tag falls back to TAG, so every queued request carries a tag it can be
		// cancelled by.
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		getRequestQueue().add(req);
	}

}
