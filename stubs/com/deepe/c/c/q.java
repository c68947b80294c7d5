/* Stand-in for the host engine's load request: the path to read, a file path or a URL. */
package com.deepe.c.c;

public class q {
	final String path;

	private q(String path) {
		this.path = path;
	}

	public static q a(String path) {
		return new q(path);
	}
}
