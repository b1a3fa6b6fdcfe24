/*
 * Resolves a resource by name at run time through getIdentifier: name "title" with type "id" finds
 * R.id.title when the package has it.
 */
package com.velvovio.paymentmainactivity_sms;

import android.content.Context;

/**
 * 按名字查资源 id（本应用包内），查不到返回 0
 */
class ResourceTool {

	static int GetResourceId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type,
				context.getPackageName());
	}
}
