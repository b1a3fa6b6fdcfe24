package com.elnovex.utils;

import android.os.Environment;

import com.elnovex.InfoMation;

import java.io.File;

public class FileUtils {

	/**
	 * Creates the SD-card folder named by the config's sdpath and points InfoMation.SD_PATH_APP at
	 * it.
	 */
	public static void creatDir() {
		// Ends with '/' so callers can append a file name directly. mkdirs also creates missing
		// parent folders.
		InfoMation.SD_PATH_APP = Environment.getExternalStorageDirectory().getPath() + "/"
				+ Utils.AppInfo.getSDpath() + "/";
		new File(InfoMation.SD_PATH_APP).mkdirs();
	}
}
