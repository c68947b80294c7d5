/* Stand-in for the host engine's image file decoder: null when the file can't be decoded. */
package com.uzmap.pkg.b.e;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class c {
	public static Bitmap a(String fileName) {
		return BitmapFactory.decodeFile(fileName);
	}
}
