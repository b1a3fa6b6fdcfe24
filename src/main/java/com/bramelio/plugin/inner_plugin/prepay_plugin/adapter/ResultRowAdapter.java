/*
 * Renders each element of the list as one fixed-height white row with a grey label on the left and
 * a value on the right. Every call to getView builds a new row from items, so a change to the list
 * shows after the owning list view refreshes.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramelio.plugin.utils.PluginTools;

import java.util.ArrayList;
import java.util.HashMap;

public final class ResultRowAdapter extends BaseAdapter {

	/**
	 * Each element must be a HashMap whose "title" is a non-null String and whose "value" is a
	 * CharSequence, or getView fails on a cast or on equals.
	 */
	private ArrayList items;
	private Context context;
	/**
	 * Row height, passed through PluginTools.dipToPx before it is applied.
	 */
	private int rowHeight = 25;
	
	public ResultRowAdapter(Context context, ArrayList item) {
		this.items = item;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout layout = new RelativeLayout(context);
		layout.setBackgroundColor(Color.WHITE);
		layout.setLayoutParams(new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, PluginTools.dipToPx(rowHeight)));
		
		TextView title = new TextView(context);
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		title.setTextColor(Color.parseColor("#9e9e9e"));
		title.setText((CharSequence) ((HashMap)items.get(position)).get("title"));
		RelativeLayout.LayoutParams titleLP = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		titleLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleLP.leftMargin = PluginTools.dipToPx(24f);
		
		TextView value = new TextView(context);
		value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		value.setTextColor(Color.parseColor("#9e9e9e"));
		// Only the row whose title equals this fixed string shows its value in red; every other
		// value stays grey.
		if(((String) ((HashMap)items.get(position)).get("title")).equals("失败原因")){
			value.setTextColor(Color.RED);
		}
		value.setText((CharSequence) ((HashMap)items.get(position)).get("value"));
		RelativeLayout.LayoutParams valueLP = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// The title and value both fill the row height and sit against opposite edges, each with
		// the same 24 margin.
		valueLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		valueLP.rightMargin = PluginTools.dipToPx(24f);
		
		layout.addView(title, titleLP);
		layout.addView(value, valueLP);
		
		return layout;
	}

}
