/* Stand-in for the host engine's module base class: the page it belongs to, and the calls the module makes of it. */
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Intent;

import com.uzmap.pkg.uzcore.UZWebView;

public class UZModule {
	private final UZWebView webView;

	public UZModule(UZWebView webView) {
		this.webView = webView;
	}

	public void startActivity(Intent intent) {
		webView.getContext().startActivity(intent);
	}

	/** widget://P is the app's widget folder in its assets; other paths stay as given. */
	public String makeRealPath(String path) {
		return path.startsWith("widget://") ? "file:///android_asset/widget/" + path.substring(9) : path;
	}
}
