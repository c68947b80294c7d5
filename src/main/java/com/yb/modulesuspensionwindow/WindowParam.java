/*
 * A plain Serializable holder for a floating window's position, size, drag mode, text and nested
 * Style. Every field starts at zero or null and changes only through its setter. Because
 * serialization walks the fields, Style must stay Serializable, or writing a WindowParam with a
 * style set throws NotSerializableException.
 */
package com.yb.modulesuspensionwindow;

import java.io.Serializable;

/**
 * 悬浮窗参数，由模块放入服务的意图中（extra "param"）
 */
public class WindowParam implements Serializable {
	private int x;
	private int y;
	private int w;
	private int h;
	/**
	 * Any string is stored here, null included. No check against the drag modes is made at this
	 * point.
	 */
	private String slid;
	private String text;
	private Style style;

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getW() {
		return w;
	}

	public void setW(int w) {
		this.w = w;
	}

	public int getH() {
		return h;
	}

	public void setH(int h) {
		this.h = h;
	}

	public String getSlid() {
		return slid;
	}

	public void setSlid(String slid) {
		this.slid = slid;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Style getStyle() {
		return style;
	}

	public void setStyle(Style style) {
		this.style = style;
	}

	/**
	 * 悬浮窗样式
	 */
	public static class Style implements Serializable {
		/**
		 * The size and radius are whole numbers only. The image path and both colours stay
		 * unparsed strings.
		 */
		private int textSize;
		private int radius;
		private String bgImg;
		private String bgColor;
		private String color;

		public int getTextSize() {
			return textSize;
		}

		public void setTextSize(int textSize) {
			this.textSize = textSize;
		}

		public int getRadius() {
			return radius;
		}

		public void setRadius(int radius) {
			this.radius = radius;
		}

		public String getBgImg() {
			return bgImg;
		}

		public void setBgImg(String bgImg) {
			this.bgImg = bgImg;
		}

		public String getBgColor() {
			return bgColor;
		}

		public void setBgColor(String bgColor) {
			this.bgColor = bgColor;
		}

		public String getColor() {
			return color;
		}

		public void setColor(String color) {
			this.color = color;
		}
	}
}
