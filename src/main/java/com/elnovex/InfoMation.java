package com.elnovex;

import android.os.Environment;

/**
 * Addresses, names and switches shared by the SDK.
 */
public class InfoMation {
	// 登录
	static String URL_LOGIN = "http://www.gamesite.example/mobile/login.html";
	// 银联下单，返回 "<code>_<orderId>"
	static String URL_YINLIAN = "http://pay.gamesite.example/pay/yinlian/yinlianSubmit";
	// 游戏启动类：包名 + UNITT_CLASS_NAME
	static String UNITT_CLASS_NAME = ".UnityPlayerActivity";
	// 日志开关，由配置 sdkinfo@logtype 设置
	public static boolean LOG_TYPE = false;
	// 下载目录，FileUtils.creatDir 按配置的 sdpath 重设
	public static String SD_PATH_APP = Environment.getExternalStorageDirectory().getPath()
			+ "/laiyouxi/";
}
