package com.bramelio.plugin.config;

/**
 * Colours of the plugin's screens (ARGB ints).
 */
public final class ColorConfig {

	/**
	 * Full alpha, so opaque. It is used as the background of the screens.
	 */
	public static final int white = 0xFFFFFFFF;

	// 主题色：标题栏与按钮背景，白字可读
	public static final int themeColor = 0xFF1E88E5;
}
