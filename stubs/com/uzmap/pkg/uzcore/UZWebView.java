/* Stand-in for the host engine's page view: it only carries the page's Context. */
package com.uzmap.pkg.uzcore;

import android.content.Context;

public class UZWebView {
	private final Context context;

	public UZWebView(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}
}
