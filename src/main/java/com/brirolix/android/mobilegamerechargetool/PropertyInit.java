/*
 * Values for the initialization request: device model, OS release and serial read from
 * android.os.Build when the class is initialized, plus fixed action, version and item-code
 * strings.
 */
package com.brirolix.android.mobilegamerechargetool;

import android.os.Build;

/**
 * 初始化请求中的终端和版本信息
 */
public class PropertyInit
{
	public static String ACTION = "initialization";
	public static String TERMINALMODEL = Build.MODEL;
	public static String TERMINALOS = "Android " + Build.VERSION.RELEASE;
	public static String TERMINALPHYSICALNO = Build.SERIAL;
	public static String CONFIGVERSION = "1.0";
	public static String KEYVERSION = "1";
	public static String CLIENTVERSION = "3.0";
	public static String ITEMCODE = "mobilegamerecharge";
}
