package com.brirolix.android.mobilegamerechargeresult;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;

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
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ScrollView scroll = new ScrollView(this);
		scroll.setFillViewport(true);
		baseLinear = new LinearLayout(this);
		baseLinear.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(baseLinear, new ScrollView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(scroll);
	}
}
