package com.yb.modulesuspensionwindow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The start: plays the host engine and Android for the module, one line of a calls file at a time.
 * "method {json}" is a page script's call of jsmethod_method, "tap" a finger's tap on the window,
 * "drag x1 y1 x2 y2" a drag in screen coordinates. After each line it prints the answers that reached
 * a callback, named by the call that made it, and the window's state.
 * Run: mvn -B -q test -Dtest=HostExample [-Dcalls=file]
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
	Activity page;
	ApiModuleSuspensionWindow module;
	ServiceController<FloatingService> service;
	private final List<String> out = new ArrayList<>();

	@Before
	public void start() {
		page = Robolectric.setupActivity(Activity.class);
		module = new ApiModuleSuspensionWindow(new UZWebView(page));
		// One service instance, built and created here, is both the one the module binds to and
		// the one field() reads.
		service = Robolectric.buildService(FloatingService.class).create();
		// bindService for this component gets that service's binder, so the module talks to the
		// same instance the test inspects.
		shadowOf(page.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(page, FloatingService.class), service.get().onBind(null));
	}

	@Test
	public void run() throws Exception {
		String calls = System.getProperty("calls");
		// Without -Dcalls, calls.txt is read from the classpath beside this class; if it is
		// missing, the null stream throws at once.
		try (BufferedReader in = calls == null
				? new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("calls.txt"), StandardCharsets.UTF_8))
				: Files.newBufferedReader(Paths.get(calls))) {
			for (String line; (line = in.readLine()) != null;) {
				if (!line.isBlank()) {
					System.out.println("> " + line);
					call(line).forEach(System.out::println);
				}
			}
		}
	}

	/** Runs one line of a calls file and gives back what it prints. */
	List<String> call(String line) throws Exception {
		// out is shared by every callback, so an answer that arrives later, such as createWindow's
		// answer to a tap, lands in the list of the line that caused it.
		out.clear();
		// Split only once, so a JSON argument containing spaces stays whole.
		String[] words = line.trim().split("\\s+", 2);
		if (words[0].equals("tap")) {
			WindowManager.LayoutParams at = field("layoutParams");
			// One pixel inside the window's top-left corner, so the touch falls on the view.
			touch(MotionEvent.ACTION_DOWN, at.x + 1, at.y + 1);
			touch(MotionEvent.ACTION_UP, at.x + 1, at.y + 1);
		} else if (words[0].equals("drag")) {
			// drag needs four integers; fewer throw ArrayIndexOutOfBoundsException.
			String[] p = words[1].split("\\s+");
			touch(MotionEvent.ACTION_DOWN, Integer.parseInt(p[0]), Integer.parseInt(p[1]));
			touch(MotionEvent.ACTION_MOVE, Integer.parseInt(p[2]), Integer.parseInt(p[3]));
			touch(MotionEvent.ACTION_UP, Integer.parseInt(p[2]), Integer.parseInt(p[3]));
		} else {
			String method = words[0];
			UZModuleContext context = new UZModuleContext(page, new JSONObject(words.length > 1 ? words[1] : "{}"),
					(ret, err) -> out.add(method + (ret != null ? " answers " + ret : " fails " + err)));
			// The method is found by name, so an unknown name throws NoSuchMethodException.
			module.getClass().getMethod("jsmethod_" + method, UZModuleContext.class).invoke(module, context);
		}
		return settle();
	}

	/**
	 * Android's part after the script's calls: as on a device, a started service gets its intent
	 * before the binding reaches the module. Gives back what the line printed and the window's state.
	 */
	List<String> settle() throws Exception {
		// Robolectric lists a bound intent among the started ones too; the last is the startService.
		Intent started = null;
		for (Intent intent; (intent = shadowOf(page.getApplication()).getNextStartedService()) != null;) {
			started = intent;
		}
		if (started != null) {
			// Flags 0, start id 1.
			service.withIntent(started).startCommand(0, 1);
		}
		// Runs what was posted to the main thread, among it the binding's arrival at the module
		// and the module's calls that waited for it.
		shadowOf(Looper.getMainLooper()).idle();
		for (Intent intent; (intent = shadowOf(page).getNextStartedActivity()) != null;) {
			out.add("opened " + intent.getAction());
		}
		out.add(state());
		return out;
	}

	/** A finger at (x, y) on the screen: the window's view gets it in its own coordinates. */
	private void touch(int action, int x, int y) throws Exception {
		WindowManager.LayoutParams at = field("layoutParams");
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		// Screen coordinates minus the window's position give the view's own coordinates.
		event.offsetLocation(-at.x, -at.y);
		((TextView) field("textView")).dispatchTouchEvent(event);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The window: on screen or not, text, text size, text colour, background, x, y, w, h. */
	String state() throws Exception {
		TextView view = field("textView");
		// textView stays null until the service has built a window.
		if (view == null) {
			return "no window";
		}
		ShadowWindowManagerImpl windows = Shadow.extract(field("windowManager"));
		Drawable bg = view.getBackground();
		Bitmap image = bg instanceof BitmapDrawable b ? b.getBitmap() : null;
		String background = bg instanceof GradientDrawable g
				? String.format("#%08x radius %s", g.getColor().getDefaultColor(), g.getCornerRadius())
				: image == null ? "no image" : "image " + image.getWidth() + "x" + image.getHeight();
		WindowManager.LayoutParams at = field("layoutParams");
		return String.format("%s text %s size %s color #%08x bg %s x %d y %d w %d h %d",
				windows.getViews().contains(view) ? "shown" : "hidden", view.getText(), view.getTextSize(),
				view.getCurrentTextColor(), background, at.x, at.y, at.width, at.height);
	}

	@SuppressWarnings("unchecked")
	private <T> T field(String name) throws ReflectiveOperationException {
		// Reads FloatingService's private fields by name, so renaming layoutParams, textView or
		// windowManager breaks this.
		Field field = FloatingService.class.getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(service.get());
	}
}
