/* Stand-in for the host engine's load answer: the encoded bytes read. */
package com.deepe.c.c;

import android.graphics.Bitmap;

public class k {
	private final byte[] bytes;

	k(byte[] bytes) {
		this.bytes = bytes;
	}

	/** Whether the answer holds encoded bytes rather than a decoded bitmap. */
	public boolean b() {
		return bytes != null;
	}

	public byte[] e() {
		return bytes;
	}

	public Bitmap d() {
		return t.c(bytes);
	}
}
