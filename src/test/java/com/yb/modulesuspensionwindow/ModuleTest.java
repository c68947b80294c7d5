/*
 * Drives the module's script methods through HostExample, which plays the page and the bound
 * service. It checks each call's callback answer and the window-state line that settle appends
 * last. Each test starts from a fresh activity, module and service, followed by an init call.
 * Overlay permission reads false unless a test sets it with ShadowSettings. The expected strings
 * follow HostExample.state's format and the answers' JSON exactly, so changing either means
 * changing them here.
 */
package com.yb.modulesuspensionwindow;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

/** The module's script methods, called as the host example calls them. */
@RunWith(RobolectricTestRunner.class)
public class ModuleTest {
	/**
	 * Every field differs from the defaults, so the state line proves each one came through. For
	 * example, #336699 reads back with full alpha as #ff336699.
	 */
	private static final String CREATE = "createWindow {\"x\":100,\"y\":200,\"w\":120,\"h\":60,\"text\":\"50%\","
			+ "\"style\":{\"textSize\":18,\"radius\":12,\"bgColor\":\"#336699\",\"color\":\"#ffff00\"}}";
	private final HostExample host = new HostExample();

	@Before
	public void start() throws Exception {
		host.start();
		// init's answer is discarded.
		host.call("init");
	}

	private String state(String line) throws Exception {
		List<String> out = host.call(line);
		// The last line is always the state, because settle adds it after the answers and opened
		// activities.
		return out.get(out.size() - 1);
	}

	@Test
	public void getAppOpsAnswersTheOverlayPermission() throws Exception {
		// Index 0 is the callback answer, which comes before the state line.
		assertEquals("getAppOps answers {\"p\":false}", host.call("getAppOps").get(0));
		ShadowSettings.setCanDrawOverlays(true);
		assertEquals("getAppOps answers {\"p\":true}", host.call("getAppOps").get(0));
	}

	@Test
	public void createWindowBuildsTheWindowAndOpensOverlaySettingsWithoutPermission() throws Exception {
		// Without permission the window is still built but not shown, and the overlay permission
		// settings screen opens.
		assertEquals(Arrays.asList("createWindow answers {\"code\":200,\"msg\":\"创建成功\"}",
				"opened android.settings.action.MANAGE_OVERLAY_PERMISSION",
				"hidden text 50% size 18.0 color #ffffff00 bg #ff336699 radius 12.0 x 100 y 200 w 120 h 60"), host.call(CREATE));
	}

	@Test
	public void createWindowTakesItsBackgroundImageFromTheWidgetFolder() throws Exception {
		ShadowSettings.setCanDrawOverlays(true);
		assertEquals(Arrays.asList("createWindow answers {\"code\":200,\"msg\":\"创建成功\"}",
				"hidden text 1% size 15.0 color #ffffffff bg image 24x16 x 0 y 0 w 80 h 80"),
				host.call("createWindow {\"style\":{\"bgImg\":\"widget://bg.png\"}}"));
	}

	@Test
	public void createWindowWithoutParamsTakesTheDefaults() throws Exception {
		// The defaults are text 1%, size 15, white text, background #ffff00ff with radius 40, at
		// 0,0, 80 by 80.
		assertEquals("hidden text 1% size 15.0 color #ffffffff bg #ffff00ff radius 40.0 x 0 y 0 w 80 h 80", state("createWindow"));
	}

	@Test
	public void createWindowAnswersAnImageOutsideTheAssetsAsAParameterErrorAndReadsNumbersGivenAsText() throws Exception {
		assertEquals("createWindow fails {\"code\":400,\"msg\":\"参数异常，请检查\"}",
				host.call("createWindow {\"style\":{\"bgImg\":\"fs://bg.png\"}}").get(0));
		// org.json's optInt reads the string "20" as 20 and cuts 12.5 down to 12.
		assertEquals("hidden text 1% size 20.0 color #ffffffff bg #ffff00ff radius 12.0 x 0 y 0 w 80 h 80",
				state("createWindow {\"style\":{\"textSize\":\"20\",\"radius\":12.5}}"));
	}

	@Test
	public void serviceRestartedWithoutAnIntentBuildsNoWindow() throws Exception {
		// This is the null intent Android passes when it restarts a service without redelivering
		// one.
		host.service.get().onStartCommand(null, 0, 1);
		assertEquals("no window", host.state());
	}

	@Test
	public void callsBeforeTheServiceIsBoundWaitForTheBinding() throws Exception {
		// These calls pass null callbacks and arrive before settle starts the service and idles
		// the looper. The module must therefore hold them until the binding arrives, then apply
		// create, show and the text update in that order.
		host.module.jsmethod_createWindow(new UZModuleContext(host.page, new JSONObject(), null));
		host.module.jsmethod_show(new UZModuleContext(host.page, new JSONObject(), null));
		host.module.jsmethod_updateWindow(new UZModuleContext(host.page, new JSONObject("{\"text\":\"2\"}"), null));
		List<String> out = host.settle();
		assertEquals("shown text 2 size 15.0 color #ffffffff bg #ffff00ff radius 40.0 x 0 y 0 w 80 h 80", out.get(out.size() - 1));
	}

	@Test
	public void secondCreateWindowAnswersDuplicate() throws Exception {
		host.call("createWindow");
		// A second create fails while the first window exists.
		assertEquals("createWindow fails {\"code\":400,\"msg\":\"重复创建\"}", host.call("createWindow").get(0));
	}

	@Test
	public void showAndHiddenPutTheWindowOnAndOffTheScreen() throws Exception {
		host.call("createWindow");
		// hidden may come before show. A repeated show or hidden leaves the state as it is.
		assertEquals("hidden", state("hidden").split(" ")[0]);
		assertEquals("shown", state("show").split(" ")[0]);
		assertEquals("shown", state("show").split(" ")[0]);
		assertEquals("hidden", state("hidden").split(" ")[0]);
		assertEquals("shown", state("show").split(" ")[0]);
	}

	@Test
	public void updateWindowChangesOnlyTheGivenFields() throws Exception {
		host.call(CREATE);
		List<String> out = host.call("updateWindow {\"x\":5,\"text\":\"2\",\"style\":{\"color\":\"#000000\"}}");
		assertEquals("updateWindow answers {\"code\":200,\"msg\":\"更新成功\"}", out.get(0));
		// Only x, the text and the text colour change. The other fields, including the other style
		// fields, keep CREATE's values.
		assertEquals("hidden text 2 size 18.0 color #ff000000 bg #ff336699 radius 12.0 x 5 y 200 w 120 h 60", out.get(1));
		host.call("show");
		// A style with bgColor but no radius gives radius 0.0, not the earlier 12.
		assertEquals("shown text 2 size 18.0 color #ff000000 bg #ff00ff00 radius 0.0 x 5 y 7 w 30 h 40",
				state("updateWindow {\"y\":7,\"w\":30,\"h\":40,\"style\":{\"bgColor\":\"#00ff00\"}}"));
		assertEquals("updateWindow fails {\"code\":400,\"msg\":\"参数异常\"}",
				host.call("updateWindow {\"style\":{\"bgImg\":\"fs://bg.png\"}}").get(0));
	}

	@Test
	public void everyTapAnswersTheCreateWindowCallback() throws Exception {
		host.call(CREATE);
		host.call("show");
		// Both taps reach the createWindow callback. UZModuleContext drops a callback after an
		// answer unless the answer passes delete false, so tap answers must pass it.
		for (int i = 0; i < 2; i++) {
			assertEquals("createWindow answers {\"code\":201,\"msg\":\"点击事件\"}", host.call("tap").get(0));
		}
	}

	@Test
	public void dragMovesTheWindowAsSlidSays() throws Exception {
		// w and h default to 80, so screen point 20,20 falls inside the window at 10,10.
		host.call("createWindow {\"x\":10,\"y\":10,\"slid\":\"transverse\"}");
		host.call("show");
		// The drag moves 30 across and 40 down. transverse applies only the 30: x = 10 + 30 = 40,
		// and y stays 10.
		assertEquals("x 40 y 10", position(state("drag 20 20 50 60")));
		host.call("updateWindow {\"x\":10,\"y\":10,\"w\":80,\"h\":80,\"slid\":\"portrait\"}");
		// portrait applies only the 40: y = 10 + 40 = 50.
		assertEquals("x 10 y 50", position(state("drag 20 20 50 60")));
		host.call("updateWindow {\"x\":10,\"y\":10,\"w\":80,\"h\":80,\"slid\":\"no\"}");
		// With slid "no" the window stays put.
		assertEquals("x 10 y 10", position(state("drag 20 20 50 60")));
		host.call("updateWindow {\"x\":10,\"y\":10,\"w\":80,\"h\":80,\"slid\":\"yes\"}");
		// An update without slid keeps "yes", so both moves apply: 40 and 50.
		host.call("updateWindow {\"x\":10,\"y\":10,\"w\":80,\"h\":80}");
		assertEquals("x 40 y 50", position(state("drag 20 20 50 60")));
	}

	private static String position(String state) {
		// Keeps only the "x N y N" part of the state line.
		return state.replaceAll(".* (x \\d+ y \\d+) .*", "$1");
	}
}
