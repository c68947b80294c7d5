/*
 * Checks, under Robolectric, the results the tab helpers give for text colours, an edge stroke, a
 * two-state icon, a pixel-to-dp size and an icon load with a callback. ENABLED and image are
 * shared with TabStyleExample, so changing them there changes these tests. The icon paths are
 * relative to the project root, so the tests must run from there.
 */
package com.uzmap.pkg.uzcore.h;

import static com.uzmap.pkg.uzcore.h.TabStyleExample.ENABLED;
import static com.uzmap.pkg.uzcore.h.TabStyleExample.image;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;

import com.deepe.c.c.aa;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The tab helpers, called as the tab layout calls them. */
@RunWith(RobolectricTestRunner.class)
public class QTest {
	/**
	 * These icons are 16x16 and 20x20. Their different sizes let image tell which one a state
	 * picks.
	 */
	private static final String ICON = "src/test/assets/widget/icon.png";
	private static final String SELECTED_ICON = "src/test/assets/widget/icon_selected.png";

	@Test
	public void pressedAndCheckedTabsTakeTheSelectedTextColour() {
		ColorStateList colors = q.a(0xffff8800, 0xff888888);
		// A plain enabled state gets the second argument, 0xff888888. Pressed or checked gets the
		// first.
		assertEquals(0xff888888, colors.getColorForState(new int[] {ENABLED}, 0));
		assertEquals(0xffff8800, colors.getColorForState(new int[] {ENABLED, android.R.attr.state_pressed}, 0));
		assertEquals(0xffff8800, colors.getColorForState(new int[] {ENABLED, android.R.attr.state_checked}, 0));
	}

	@Test
	public void edgeStrokeStaysOnlyOnTheGravitySides() {
		// With stroke 3, the sides named by gravity keep inset 0. The opposite sides get -3, which
		// pushes that edge out past the bounds. The order is left, top, right, bottom.
		assertArrayEquals(new int[] {0, 0, -3, -3}, insets(q.a(0, 0, 3, Gravity.TOP | Gravity.LEFT)));
		assertArrayEquals(new int[] {-3, -3, 0, 0}, insets(q.a(0, 0, 3, Gravity.BOTTOM | Gravity.RIGHT)));
	}

	/**
	 * Only layer 0 is read, since that layer carries the gravity's insets.
	 */
	private static int[] insets(LayerDrawable d) {
		return new int[] {d.getLayerInsetLeft(0), d.getLayerInsetTop(0), d.getLayerInsetRight(0), d.getLayerInsetBottom(0)};
	}

	@Test
	public void onlySelectedTabsShowTheSelectedIcon() {
		StateListDrawable icons = q.a(ICON, SELECTED_ICON);
		assertEquals("16x16", image(icons, ENABLED));
		assertEquals("20x20", image(icons, ENABLED, android.R.attr.state_selected));
		// A missing plain icon is expected to give a drawable with no bitmap, not an exception.
		assertEquals("no image", image(q.a("missing/icon.png", SELECTED_ICON), ENABLED));
	}

	@Test
	public void pixelsBecomeDensityIndependentUnits() {
		// Density 2.0 divides each pixel count: 300 / 2.0 = 150 and 150 / 2.0 = 75.
		aa size = q.a(2.0f, 300, 150);
		assertEquals(150f, size.width, 0f);
		assertEquals(75f, size.height, 0f);
	}

	@Test
	public void iconLoadHandsTheImageToItsCallbackOrLogsTheError() {
		List<Drawable> loaded = new ArrayList<>();
		// The list is read at once, so the test needs the callback to run before the call returns.
		q.a(ICON, loaded::add);
		assertEquals("16x16", image(loaded.get(0)));
		q.a("missing/icon.png", loaded::add);
		// A failed load must not call back, so the list keeps its one entry. The error is expected
		// under the log tag "engine" instead.
		assertEquals(1, loaded.size());
		assertTrue(ShadowLog.getLogsForTag("engine").get(0).msg.startsWith("tablayout get icon error"));
	}
}
