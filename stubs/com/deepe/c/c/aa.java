/* Stand-in for the host engine's size: a width and a height in floats. */
package com.deepe.c.c;

public class aa {
	public final float width;
	public final float height;

	public aa(float width, float height) {
		this.width = width;
		this.height = height;
	}
}
