/* Stand-in for the host engine's image decoder. */
package com.deepe.c.c;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class t {
	public static Bitmap c(byte[] bytes) {
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
