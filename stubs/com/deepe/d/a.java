/* Stand-in for the host engine's log. */
package com.deepe.d;

import android.util.Log;

public class a {
	public static void h(String message) {
		Log.i("engine", message);
	}
}
