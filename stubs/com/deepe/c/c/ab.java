/* Stand-in for the host engine's bitmap drawable; the bitmap may be null. */
package com.deepe.c.c;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class ab extends BitmapDrawable {
	public ab(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}
}
