/* Stand-in for the host engine's loader: reads the bytes at a request's path and answers its listener on the calling thread. */
package com.deepe.c.c;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class n {
	private static final n shared = new n();

	public static n a() {
		return shared;
	}

	public void a(q request, o listener) {
		byte[] bytes;
		try (InputStream in = request.path.contains("://") ? new URL(request.path).openStream() : new FileInputStream(request.path)) {
			bytes = in.readAllBytes();
		} catch (IOException e) {
			listener.onGetError(new d(e));
			return;
		}
		listener.onGetSuccess(new k(bytes));
	}
}
