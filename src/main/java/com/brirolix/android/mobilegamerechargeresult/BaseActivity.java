/*
 * Base for the recharge-result screens: onCreate inflates the layout szf_base_header, found by
 * name through Property.getResourceId, and keeps its baseLinear view for subclasses to fill.
 */
package com.brirolix.android.mobilegamerechargeresult;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.brirolix.android.mobilegamerechargetool.Property;

/**
 * 充值结果界面的基类：内容区域为 baseLinear，子类把自己的布局加入其中。
 */
public class BaseActivity extends Activity
{
	protected LinearLayout baseLinear;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request fails.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Property.getResourceId(this, "szf_base_header", "layout", getPackageName()));
		baseLinear = (LinearLayout) findViewById(Property.getResourceId(this, "baseLinear", "id",
				getPackageName()));
	}
}
