/* Stand-in for the host engine's load error: printable. */
package com.deepe.c.c;

public class d {
	private final Exception cause;

	d(Exception cause) {
		this.cause = cause;
	}

	@Override
	public String toString() {
		return String.valueOf(cause);
	}
}
