/*
 * Static helpers that build colours and drawables: a colour list switched by view state, a
 * one-layer stroked box that shows its border only on chosen sides, an icon pair switched by the
 * selected state, and a size divided by screen density. Icons are loaded either at once from a
 * file name through b, or through an asynchronous request whose success hands a Drawable to the
 * nested callback interface.
 */
package com.uzmap.pkg.uzcore.h;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;

import com.deepe.c.c.aa;
import com.deepe.c.c.ab;

public class q {

	static ColorStateList a(int selected, int normal) {
		// Entries are tested in array order and the first match wins; e.g. a focused view that is
		// not pressed takes normal, while a disabled, unfocused view in a focused window falls
		// through to state_window_focused and takes selected.
		final int[][] states = new int[6][];
		states[3] = new int[] {android.R.attr.state_enabled};
		states[0] = new int[] {android.R.attr.state_pressed};
		states[1] = new int[] {android.R.attr.state_focused};
		states[2] = new int[] {android.R.attr.state_checked};
		states[4] = new int[] {android.R.attr.state_window_focused};
		states[5] = new int[] {};
		// Colours pair with states by index, and the first matching entry wins, so pressed and
		// checked use the selected colour, other enabled views the normal one.
		final int[] colors = new int[] {selected, normal, selected, normal, selected, selected};
		return new ColorStateList(states, colors);
	}

	static Bitmap a(String fileName) {
		return com.uzmap.pkg.b.e.c.a(fileName);
	}

	static LayerDrawable a(int fillColor, int strokeColor, int width, int gravity) {
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(fillColor);
		gd.setStroke(width, strokeColor);
		Drawable[] layers = new Drawable[] {gd};
		LayerDrawable ld = new LayerDrawable(layers);
		// Only the masked bits are compared; e.g. gravity LEFT|BOTTOM with width 3 gives insets
		// left 0, top -3, right -3, bottom 0, so only the left and bottom strokes stay inside the
		// bounds.
		int hGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
		int vGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
		// the stroke is only drawn on the sides named by the gravity, the others are pushed outside
		ld.setLayerInset(0,
				hGravity == Gravity.LEFT ? 0 : -width,
				vGravity == Gravity.TOP ? 0 : -width,
				hGravity == Gravity.RIGHT ? 0 : -width,
				vGravity == Gravity.BOTTOM ? 0 : -width);
		return ld;
	}

	/**
	 * The selected state is added first so it wins over enabled; the empty state set is the
	 * fallback for every other case.
	 */
	static StateListDrawable a(String icon, String selectedIcon) {
		Drawable sd = b(icon);
		Drawable ssd = b(selectedIcon);
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[]{android.R.attr.state_selected}, ssd);
		d.addState(new int[]{android.R.attr.state_enabled}, sd);
		d.addState(new int[]{}, sd);
		return d;
	}
	
	/**
	 * Each size is divided as a float; e.g. density 2.0 with 100 by 60 gives 50.0 by 30.0.
	 */
	public static aa a(float density, int width, int height) {
		return new aa(width / density, height / density);
	}
	
	/**
	 * A null callback returns before any request is made; on error only a log line is written and
	 * the callback is never called.
	 */
	static void a(String path, final a callback) {
		
		if (callback == null) {
			return;
		}
		
		com.deepe.c.c.q rq = com.deepe.c.c.q.a(path);
		com.deepe.c.c.n.a().a(rq, new com.deepe.c.c.o() {
			@Override
			public void onGetError(com.deepe.c.c.d errorCode) {
				com.deepe.d.a.h("tablayout get icon error " + errorCode);
			}
			@Override
			public void onGetSuccess(com.deepe.c.c.k response) {
				ab bd;
				if (response.b()) {
					bd = new ab(Resources.getSystem(), com.deepe.c.c.t.c(response.e()));
				} else {
					bd = new ab(Resources.getSystem(), response.d());
				}
				callback.a(bd);
			}
		});
	}
	
	static Drawable b(String fileName) {
		Bitmap bitmap = a(fileName);
		return new ab(Resources.getSystem(), bitmap);
	}
	
	interface a {
		void a(Drawable d);
	}
}
