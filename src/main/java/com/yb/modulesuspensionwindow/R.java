package com.yb.modulesuspensionwindow;

/**
 * 存放项目静态的资源，类似于web的img
 *
 */
public final class R {
	private R() {
	}

	public static final class layout {
		private layout() {
		}

		public static final int floatingLayout = 0x7f0a0022;

	}

	public static final class string {
		private string(){}
		public static final int app_name = 0x7f0c0027;
	}
}
