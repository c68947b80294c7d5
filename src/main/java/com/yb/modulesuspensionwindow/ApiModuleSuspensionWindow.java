/*
 * Bridges script calls to a floating overlay window run by FloatingService. init must come first:
 * it stores the context and the service intent that createWindow fills with the parsed WindowParam
 * before binding and starting the service. Calls to updateWindow, show and hidden that arrive
 * before the binding connects are queued in beforeBind and replayed in arrival order once it
 * connects. Taps on the window return through WindowInterface.onClick and are reported with code
 * 201 on the context stored by the latest createWindow call; other results carry code 200 or 400
 * from createRet.
 */
package com.yb.modulesuspensionwindow;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiModuleSuspensionWindow extends UZModule implements WindowInterface {

	/**
	 * Stays null until onServiceConnected; it decides both whether calls are queued and whether
	 * createWindow is rejected as a repeat.
	 */
	private FloatingService floatingService;
	private Context mContext;
	private Intent mIntent; //悬浮窗服务的意图
	private UZModuleContext uzModuleContext;
	private final List<Runnable> beforeBind = new ArrayList<>(); //服务绑定前收到的调用，绑定后依次执行

	public ApiModuleSuspensionWindow(UZWebView webView) {
		super(webView);
	}

	/**
	 * createWindow dereferences both fields, so this must be called before it.
	 */
	public void jsmethod_init(UZModuleContext moduleContext) {
		mContext = moduleContext.getContext();
		mIntent = new Intent(mContext, FloatingService.class);
	}

	public void jsmethod_getAppOps(UZModuleContext moduleContext) {
		JSONObject json_p = new JSONObject();
		try {
			json_p.put("p", checkFloatPermission(moduleContext.getContext()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		moduleContext.success(json_p, true);
	}

	public void jsmethod_createWindow(UZModuleContext moduleContext){
		// Stored before the repeat check, so even a rejected second createWindow becomes the
		// context that click events are reported on.
		this.uzModuleContext = moduleContext;
		//检查悬浮窗是否创建成功，如果没有，则创建悬浮窗
		if(floatingService == null){
			// When the permission is missing, the settings screen is opened but the method does
			// not wait: the service is still bound and started.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				boolean canDrawOverlays = Settings.canDrawOverlays(moduleContext.getContext());
				if (!canDrawOverlays) {
					Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
					startActivity(intent);
				}
			}
			WindowParam windowParam = null;
			try {
				windowParam = this.converParam(moduleContext, true);//把参数通过构造对象的方式传入
			} catch (JSONException | ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
				moduleContext.error(createRet(false,"参数异常，请检查"));
				return;
			}
			// FloatingService reads this with getSerializableExtra, so WindowParam has to stay
			// Serializable.
			mIntent.putExtra("param", windowParam);
			mContext.bindService(mIntent, new ServiceConnection() {
				@Override
				public void onServiceConnected(ComponentName name, IBinder service) {
					// The cast holds because FloatingService.onBind returns a MyBinder.
					floatingService = ((FloatingService.MyBinder) service).getFloatingService();
					floatingService.setClick(ApiModuleSuspensionWindow.this);
					// Each queued call re-enters its own jsmethod, which now finds the service set
					// and runs instead of queuing again.
					for (Runnable call : beforeBind) {
						call.run();
					}
					beforeBind.clear();
				}

				@Override
				public void onServiceDisconnected(ComponentName name) {
				}
			}, Context.BIND_AUTO_CREATE);
			mContext.startService(mIntent);
			// Success is reported as soon as binding and start are requested, before the service
			// has connected.
			moduleContext.success(createRet(true,"创建成功"),false);
		}else{
			moduleContext.error(createRet(false,"重复创建"));
		}
	}

	/**
	 * Before createWindow has bound the service, the call waits for the binding.
	 */
	public void jsmethod_updateWindow(UZModuleContext moduleContext){
		if (floatingService == null) {
			beforeBind.add(() -> jsmethod_updateWindow(moduleContext));
			return;
		}
		try {
			floatingService.updateWindow(this.converParam(moduleContext,false));
			moduleContext.success(createRet(true,"更新成功"));
		} catch (JSONException | ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
			moduleContext.error(createRet(false,"参数异常"));
		}
	}

	/**
	 * Adds the view to the window manager, unless it is shown already. Like hidden and updateWindow,
	 * a call that comes before createWindow has bound the service waits for the binding.
	 */
	public void jsmethod_show(UZModuleContext moduleContext){
		if (floatingService == null) {
			beforeBind.add(() -> jsmethod_show(moduleContext));
			return;
		}
		floatingService.showWindow();
	}

	public void jsmethod_hidden(UZModuleContext moduleContext){
		if (floatingService == null) {
			beforeBind.add(() -> jsmethod_hidden(moduleContext));
			return;
		}
		floatingService.hidden();
	}

	/**
	 * 判断是否获取了悬浮权限
	 * @param context 上下文
	 * @return true为已经获取权限
	 */
	private boolean checkFloatPermission(Context context) {
		// Below KitKat permission is assumed; from KitKat to before M the app-ops check is reached
		// by reflection, and any reflection failure counts as not granted; from M on the platform
		// check is used.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return true;
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			try {
				Class<?> clazz = Class.forName("android.content.Context");
				Field field = clazz.getDeclaredField("APP_OPS_SERVICE");
				field.setAccessible(true);
				// APP_OPS_SERVICE is static, so the object passed to get is ignored.
				Object app_OPS_SERVICE = field.get(clazz);
				if (!(app_OPS_SERVICE instanceof String)) {
					return false;
				}
				Method method = clazz.getMethod("getSystemService", String.class);
				Object target = method.invoke(context, app_OPS_SERVICE);
				clazz = Class.forName("android.app.AppOpsManager");
				field = clazz.getDeclaredField("MODE_ALLOWED");
				field.setAccessible(true);
				int value = (int) field.get(clazz);
				method = clazz.getMethod("checkOp", int.class, int.class, String.class);
				// Only a mode equal to MODE_ALLOWED counts as granted; any other returned mode
				// gives false.
				return ((int) method.invoke(target, 24, Binder.getCallingUid(), context.getPackageName()) == value);
			} catch (Exception e) {
				return false;
			}
		} else {
			return Settings.canDrawOverlays(context);
		}
	}

	/**
	 * js对象转实体对象
	 * @param moduleContext 上下文对象
	 * @param isCreated true为创建窗口，
	 * @return 实体对象
	 * @throws JSONException
	 */
	private WindowParam converParam(UZModuleContext moduleContext, boolean isCreated) throws JSONException {
		// Creation fills every field with a default (an 80 by 80 window at 0,0, slid yes, text 1%,
		// textSize 15, radius 40, bgColor #ff00ff, color #ffffff), while an update uses null, 0 or
		// Integer.MIN_VALUE for anything omitted so FloatingService.updateWindow leaves it as it
		// is.
		if (isCreated) {
			WindowParam param = new WindowParam();
			param.setX(moduleContext.optInt("x",0));
			param.setY(moduleContext.optInt("y",0));
			param.setW(moduleContext.optInt("w",80));
			param.setH(moduleContext.optInt("h",80));
			param.setSlid(moduleContext.optString("slid","yes"));
			param.setText(moduleContext.optString("text","1%"));

			WindowParam.Style style = new WindowParam.Style();
			JSONObject styleJson = moduleContext.optJSONObject("style");
			if (styleJson == null) {
				styleJson = new JSONObject();
			}
			// textSize and radius take numbers or numeric strings (getInt throws JSONException for
			// others); the other style values must be strings.
			style.setTextSize(styleJson.has("textSize")? styleJson.getInt("textSize") : 15);
			style.setRadius(styleJson.has("radius")? styleJson.getInt("radius") : 40);
			// Keeps only the part after "android_asset/"; a bgImg outside the assets folder fails the
			// indexing, which the callers answer as a parameter error.
			style.setBgImg(styleJson.has("bgImg")?makeRealPath((String) styleJson.get("bgImg")).split("android_asset/")[1] : null);
			style.setBgColor(styleJson.has("bgColor")? (String) styleJson.get("bgColor"):"#ff00ff");
			style.setColor(styleJson.has("color")? (String) styleJson.get("color"):"#ffffff");
			param.setStyle(style);
			return param;
		} else {
			//创建一个param对象，用做数据存储
			WindowParam param = new WindowParam();
			// Omitted position and size are Integer.MIN_VALUE, which updateWindow leaves unchanged.
			param.setX(moduleContext.optInt("x",Integer.MIN_VALUE));
			param.setY(moduleContext.optInt("y",Integer.MIN_VALUE));
			param.setW(moduleContext.optInt("w",Integer.MIN_VALUE));
			param.setH(moduleContext.optInt("h",Integer.MIN_VALUE));
			param.setSlid(moduleContext.optString("slid",null));
			param.setText(moduleContext.optString("text",null));
			//style 为空时不修改样式
			WindowParam.Style style = new WindowParam.Style();
			JSONObject styleJson = moduleContext.optJSONObject("style");
			if(styleJson == null){
				param.setStyle(null);
			}else{
				// A textSize of 0 means unchanged; radius is only read by updateWindow when a new
				// bgColor is given, so a radius sent alone has no effect.
				style.setTextSize(styleJson.has("textSize")? styleJson.getInt("textSize") : 0);
				style.setRadius(styleJson.has("radius")? styleJson.getInt("radius") : 0);
				style.setBgImg(styleJson.has("bgImg")? makeRealPath((String) styleJson.get("bgImg")).split("android_asset/")[1] : null);
				style.setBgColor(styleJson.has("bgColor")? (String) styleJson.get("bgColor"):null);
				style.setColor(styleJson.has("color")? (String) styleJson.get("color"):null);
				param.setStyle(style);
			}
			return param;
		}

	}

	/**
	 * Code 200 marks success and 400 failure; both carry the message unchanged.
	 */
	private JSONObject createRet(boolean isSuccess,String msg){
		JSONObject ret = new JSONObject();
		try {
			if(isSuccess){
				ret.put("code",200);
				ret.put("msg", msg);
			}else{
				ret.put("code",400);
				ret.put("msg",msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Clicks only come from a bound service, which only createWindow starts, so the stored context
	 * is set by then.
	 */
	@Override
	public void onClick() {
		JSONObject ret = new JSONObject();
		try {
			ret.put("code", 201);
			ret.put("msg","点击事件");
			uzModuleContext.success(ret, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
