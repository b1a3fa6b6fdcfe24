/*
 * Adapts a list of payment types for an adapter view. Each row shows the type code, its
 * description and an icon chosen from the code. setSelectedItem records a selected index, -1 until
 * it is set, and asks the view to redraw.
 */
package com.elnovex.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovex.zoxunsdk.v4.R;
import com.elnovex.zpay.info.Pay_Type_Info;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class PayType_Adapter extends BaseAdapter {
	private Context context;
	/**
	 * Public and read directly by getCount and getView, so changes show after
	 * notifyDataSetChanged.
	 */
	public ArrayList<Pay_Type_Info> list;
	public int selected = -1;
	public PayType_Adapter(Context context, ArrayList<Pay_Type_Info> list) {
		this.context = context;
		this.list = list;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	/**
	 * Items are read from list directly. getItem returns null and getItemId returns 0 for every
	 * position.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Stores the index and triggers a full redraw of the rows.
	 */
	public void setSelectedItem(int selectedIndex){
		this.selected = selectedIndex;
		this.notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is given. New rows are inflated without a parent.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.zpay_paytype_full_item, null);
		}
		ImageView ico = (ImageView) convertView
				.findViewById(R.id.pay_type_full_ico);
		TextView type = (TextView) convertView
				.findViewById(R.id.pay_type_full_type);
		TextView text = (TextView) convertView
				.findViewById(R.id.pay_type_full_text);
		// String concatenation turns the type into text. For example, a value of 45 becomes "45",
		// which is then compared against the fixed codes below.
		String s = "" + list.get(position).getPay_Type_Type();
		text.setText(list.get(position).getPay_Type_Info());
		type.setText(s);
		// Each code picks an icon. Codes 11 and 12 share an icon, as do 2 and 13, and 45 and 46.
		// Any code not listed falls back to the same icon as code 5.
		if (s.equals("1")) {
			ico.setImageResource(R.drawable.ico_yidong);
		} else if (s.equals("2")) {
			ico.setImageResource(R.drawable.ico_liantong);
		} else if (s.equals("3")) {
			ico.setImageResource(R.drawable.ico_ali);
		} else if (s.equals("4")) {
			ico.setImageResource(R.drawable.ico_phone);
		} else if (s.equals("5")) {
			ico.setImageResource(R.drawable.ico_youxika);
		} else if (s.equals("7")) {
			ico.setImageResource(R.drawable.ico_yinlian);
		} else if (s.equals("11")) {
			ico.setImageResource(R.drawable.ico_dianxin);
		} else if (s.equals("12")) {
			ico.setImageResource(R.drawable.ico_dianxin);
		} else if (s.equals("13")) {
			ico.setImageResource(R.drawable.ico_liantong);
		} else if (s.equals("39")) {
			ico.setImageResource(R.drawable.ico_wanlefu);
		} else if (s.equals("42")) {
			ico.setImageResource(R.drawable.ico_huifubao);
		} else if (s.equals("43")) {
			ico.setImageResource(R.drawable.ico_jd);
		} else if (s.equals("45")) {
			ico.setImageResource(R.drawable.ico_weixin);
		} else if (s.equals("46")) {
			ico.setImageResource(R.drawable.ico_weixin);
		}else {
			ico.setImageResource(R.drawable.ico_youxika);
		}
		return convertView;
	}
}
