/*
 * Shows a single TextView as a system overlay window. onStartCommand builds the view and its
 * layout parameters from the WindowParam in the intent but does not attach them; showWindow adds
 * the view and hidden removes it, each checking getParent so a repeated call does nothing.
 * updateWindow changes only the fields the caller supplied and relayouts only while the view is
 * attached. Drags move the window along the axes chosen by slid, and clicks go to the
 * WindowInterface that the bound client sets through setClick.
 */
package com.yb.modulesuspensionwindow;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class FloatingService extends Service {
	private TextView textView;
	private WindowInterface windowInterface;
	private WindowManager.LayoutParams layoutParams;
	private WindowManager windowManager;
	private String slid; //拖动方式，updateWindow 可改

	@Override
	public IBinder onBind(Intent intent) {
		return new MyBinder();
	}

	/**
	 * Hands the service instance itself to a client bound in the same process, which then calls
	 * its methods directly.
	 */
	public class MyBinder extends Binder {
		public FloatingService getFloatingService() {
			return FloatingService.this;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restart after the process was killed brings no intent, and no module to show a window.
		if (intent != null) {
			WindowParam windowParam = (WindowParam) intent.getSerializableExtra("param");
			createWindow(windowParam);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Expects a param with a non-null style and colour strings that Color.parseColor accepts,
	 * which the creation defaults of the module guarantee; parseColor throws
	 * IllegalArgumentException for anything else.
	 */
	public void createWindow(final WindowParam param) {
		//动态设置控件显示的内容
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		textView = new TextView(getApplicationContext());
		textView.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		textView.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		textView.setGravity(Gravity.CENTER);
		textView.setText(param.getText());
		// TextView.setTextSize without a unit takes scaled pixels, so 15 means 15sp.
		textView.setTextSize(param.getStyle().getTextSize());
		textView.setTextColor(Color.parseColor(param.getStyle().getColor()));
		// A background image replaces the rounded colour box entirely, so radius and bgColor are
		// ignored whenever bgImg is set.
		if (param.getStyle().getBgImg() != null) {
			Bitmap image = getImageFromAssetsFile(param.getStyle().getBgImg());
			BitmapDrawable bitmapDrawable = new BitmapDrawable(image);
			ColorFilter colorFilter = new ColorFilter();
			bitmapDrawable.setColorFilter(colorFilter);
			textView.setBackgroundDrawable(bitmapDrawable);
		} else {
			GradientDrawable gradientDrawable = new GradientDrawable();
			gradientDrawable.setCornerRadius(param.getStyle().getRadius());
			gradientDrawable.setColor(Color.parseColor(param.getStyle().getBgColor()));
			textView.setBackgroundDrawable(gradientDrawable);
		}

		//动态设置窗口显示的参数
		layoutParams = new WindowManager.LayoutParams();
		// From Android O an overlay must use TYPE_APPLICATION_OVERLAY; earlier releases use
		// TYPE_PHONE.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		}
		// With LEFT|TOP gravity, x and y are offsets from the top-left corner, the same origin as
		// the raw touch coordinates used for dragging.
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		layoutParams.format = PixelFormat.RGBA_8888;
		// NOT_FOCUSABLE together with NOT_TOUCH_MODAL lets touches outside the small window reach
		// the windows beneath it.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.width = param.getW();
		layoutParams.height = param.getH();
		layoutParams.x = param.getX();
		layoutParams.y = param.getY();
		slid = param.getSlid();
		textView.setOnTouchListener(new View.OnTouchListener() {
			private int x;
			private int y;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// E.g. down at raw (100,200) and a move to (130,190) give a delta of (30,-10):
				// slid yes moves x by 30 and y by -10, transverse moves only x, portrait only y,
				// and any other value keeps the position.
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN://当按下的时候
						//获取相对屏幕的坐标，即以屏幕左上角为原点
						x = (int) event.getRawX();
						y = (int) event.getRawY();
						break;
					case MotionEvent.ACTION_MOVE:
						int nowX = (int) event.getRawX();
						int nowY = (int) event.getRawY();
						int movedX = nowX - x;
						int movedY = nowY - y;
						// Storing the latest point makes each move apply only the delta since the
						// previous event, not since the press.
						x = nowX;
						y = nowY;
						switch (slid) {
							case "yes":// 拖动方式 yes,no,transverse表示横向拖动,portrait表示竖向拖动。
								// 更新浮动窗口位置参数
								layoutParams.x = layoutParams.x + movedX;//相对于原点的X轴坐标
								layoutParams.y = layoutParams.y + movedY;//相对于原点的Y轴坐标
								break;
							case "transverse":
								// 更新浮动窗口位置参数
								layoutParams.x = layoutParams.x + movedX;//相对于原点的X轴坐标
								break;
							case "portrait":
								// 更新浮动窗口位置参数
								layoutParams.y = layoutParams.y + movedY;//相对于原点的Y轴坐标
								break;
						}

						windowManager.updateViewLayout(v, layoutParams);
						break;
				}
				// Returning false passes the event on to the view's own touch handling, which is
				// what fires the click listener below.
				return false;
			}
		});
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set through setClick when the module connects.
				windowInterface.onClick();
			}
		});
	}

	public void setClick(WindowInterface windowInterface) {
		this.windowInterface = windowInterface;
	}

	/**
	 * Needs createWindow to have run first, since textView and layoutParams are used directly;
	 * bgImg again takes precedence over bgColor.
	 */
	public void updateWindow(WindowParam param) {
		if (param.getSlid() != null) {
			slid = param.getSlid();
		}
		if (param.getText() != null) {
			textView.setText(param.getText());
		}
		//如果样式不等于空，则修改这个样式内的属性值
		if (param.getStyle() != null) {
			if (param.getStyle().getTextSize() != 0) {
				textView.setTextSize(param.getStyle().getTextSize());
			}
			if (param.getStyle().getColor() != null) {
				textView.setTextColor(Color.parseColor(param.getStyle().getColor()));
			}
			if (param.getStyle().getBgImg() != null) {
				Bitmap image = getImageFromAssetsFile(param.getStyle().getBgImg());
				BitmapDrawable bitmapDrawable = new BitmapDrawable(image);
				ColorFilter colorFilter = new ColorFilter();
				bitmapDrawable.setColorFilter(colorFilter);
				textView.setBackgroundDrawable(bitmapDrawable);
			} else if (param.getStyle().getBgColor() != null) {
				GradientDrawable gradientDrawable = new GradientDrawable();
				gradientDrawable.setCornerRadius(param.getStyle().getRadius());
				gradientDrawable.setColor(Color.parseColor(param.getStyle().getBgColor()));
				textView.setBackgroundDrawable(gradientDrawable);
			}
		}
		// Integer.MIN_VALUE marks a size or position that the update leaves unchanged.
		if (param.getW() != Integer.MIN_VALUE) {
			layoutParams.width = param.getW();
		}
		if (param.getH() != Integer.MIN_VALUE) {
			layoutParams.height = param.getH();
		}
		if (param.getX() != Integer.MIN_VALUE) {
			layoutParams.x = param.getX();
		}
		if (param.getY() != Integer.MIN_VALUE) {
			layoutParams.y = param.getY();
		}
		// A hidden window takes the new layout when it is shown.
		if (textView.getParent() != null) {
			windowManager.updateViewLayout(textView, layoutParams);//更新显示的位置
		}
	}

	public void showWindow() {
		// A view without a parent is not attached to the window manager, so adding it twice is
		// avoided.
		if (textView.getParent() == null) {
			windowManager.addView(textView, layoutParams);
		}
	}

	public void hidden() {
		if (textView.getParent() != null) {
			windowManager.removeView(textView);
		}
	}

	//从assets目录中读取图片资源
	private Bitmap getImageFromAssetsFile(String fileName) {
		// Returns null when the asset cannot be opened, which leaves the BitmapDrawable built by
		// the callers without a bitmap.
		Bitmap image = null;
		AssetManager am = getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}
}
