/*
 * Every execute starts a new plain thread, so calling it twice sends the request twice. The
 * delegate, params and url are fixed at construction.
 */
package com.privera.traincrisis.sw;

import android.os.Handler;
import android.os.Looper;

import com.briteno.chinamobileoperators.HttpRequestUtils;

import java.util.HashMap;

// Requests url off the main thread and hands the body, or null on failure, to the delegate on the main thread.
public class ReqTask {

	public interface Delegate {
		void execute(String result);
	}

	private final Delegate delegate;
	private final HashMap<String, String> params;
	private final String url;

	public ReqTask(Delegate delegate, HashMap<String, String> params, String url) {
		this.delegate = delegate;
		this.params = params;
		this.url = url;
	}

	public void execute() {
		// The Handler is bound to the main looper rather than the caller's looper, so execute can
		// be called from any thread.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final String result = HttpRequestUtils.sendPost(url, params);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						delegate.execute(result);
					}
				});
			}
		}.start();
	}
}
