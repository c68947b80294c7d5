/*
 * Runs each tab helper once with colours and icons taken from system properties, then prints what
 * comes back. It covers colours per state, edge insets for the two gravities, icons per state, a
 * dp size and two icon loads, and ends with the "engine" log lines. It asserts nothing, and its
 * static members are reused by QTest.
 */
package com.uzmap.pkg.uzcore.h;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;

import com.deepe.c.c.aa;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Does the engine's tab layout's part with the helpers in q, and prints what they give.
 * Run: mvn -B -q test -Dtest=TabStyleExample [-Dicon=png] [-DselectedIcon=png] [-Dselected=#rrggbb] [-Dnormal=#rrggbb]
 */
@RunWith(RobolectricTestRunner.class)
public class TabStyleExample {
	/**
	 * Included in every queried state so that the drawables see an enabled view.
	 */
	static final int ENABLED = android.R.attr.state_enabled;

	@Test
	public void run() {
		String icon = System.getProperty("icon", "src/test/assets/widget/icon.png");
		String selectedIcon = System.getProperty("selectedIcon", "src/test/assets/widget/icon_selected.png");
		// A #rrggbb value gets full alpha, so #ff8800 becomes 0xffff8800. A malformed property
		// makes parseColor throw, which fails the run.
		int selected = Color.parseColor(System.getProperty("selected", "#ff8800"));
		int normal = Color.parseColor(System.getProperty("normal", "#888888"));

		ColorStateList colors = q.a(selected, normal);
		// %08x prints the alpha byte too.
		System.out.printf("text colour: plain #%08x, pressed #%08x, checked #%08x%n", colors.getColorForState(new int[] {ENABLED}, 0),
				colors.getColorForState(new int[] {ENABLED, android.R.attr.state_pressed}, 0),
				colors.getColorForState(new int[] {ENABLED, android.R.attr.state_checked}, 0));
		// Only these two gravities run. The label calls anything other than TOP bottom.
		for (int gravity : new int[] {Gravity.BOTTOM, Gravity.TOP}) {
			LayerDrawable edge = q.a(normal, selected, 2, gravity);
			System.out.printf("%s edge insets: left %d, top %d, right %d, bottom %d%n", gravity == Gravity.TOP ? "top" : "bottom",
					edge.getLayerInsetLeft(0), edge.getLayerInsetTop(0), edge.getLayerInsetRight(0), edge.getLayerInsetBottom(0));
		}
		StateListDrawable icons = q.a(icon, selectedIcon);
		System.out.println("icon: plain " + image(icons, ENABLED) + ", selected " + image(icons, ENABLED, android.R.attr.state_selected)
				+ ", missing file " + image(q.b("missing/icon.png")));
		aa size = q.a(2.0f, 300, 150);
		System.out.println("300 by 150 at density 2.0: " + size.width + " by " + size.height);
		q.a(icon, d -> System.out.println("loaded " + icon + ": " + image(d)));
		q.a("missing/icon.png", d -> System.out.println("loaded missing/icon.png: " + image(d)));
		// The failed load's callback is not expected to run, so its error shows only here.
		ShadowLog.getLogsForTag("engine").forEach(log -> System.out.println("log: " + log.msg));
	}

	/** The size of the image that a drawable in the given state draws. */
	static String image(Drawable drawable, int... state) {
		// setState must come before getCurrent, because a StateListDrawable picks its child from
		// the current state.
		drawable.setState(state);
		// This assumes the current drawable is a BitmapDrawable. Any other type throws
		// ClassCastException.
		Bitmap bitmap = ((BitmapDrawable) drawable.getCurrent()).getBitmap();
		return bitmap == null ? "no image" : bitmap.getWidth() + "x" + bitmap.getHeight();
	}
}
