/*
 * Shows the progress and outcome of a submitted recharge order, polling a remote query endpoint
 * until the order reaches a final pay status. onCreate builds the screen through init, which
 * copies the intent extras into static Property fields and formats the amount, then starts two
 * daemon timers: times ticks every second to drive the countdown text, and timess ticks every five
 * seconds to start a ThreadQuery on its own thread. ThreadQuery posts the request and hands the
 * raw response to HandlerQuery, which parses it on the main thread, stores its fields in Property
 * and switches between the in-progress, success and failure panels. Property.PAYSTATUS_VALUE is
 * the shared state: "1" or "0" stops polling, and the buttons read it when returning a JSON result
 * through MobileGameRechargeMain.
 */
package com.brirolix.android.mobilegamerechargeresult;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirolix.android.mobilegamerechargemain.MobileGameRechargeMain;
import com.brirolix.android.mobilegamerechargetool.Property;
import com.brirolix.android.mobilegamerechargetool.RSAUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose content is the in-progress layout added to baseLinear from BaseActivity; result
 * panels start hidden and are revealed only by HandlerQuery.
 */
public class MobileRecharging extends BaseActivity implements View.OnClickListener {
	
	Context context;
	/**
	 * Replaced with a new instance on every poll tick in timess before being started on its own
	 * thread.
	 */
	ThreadQuery threadQuery = new ThreadQuery();
	/**
	 * Created while the activity is being constructed on the main thread, so handleMessage runs on
	 * the main looper and may touch views.
	 */
	HandlerQuery handlerQuery = new HandlerQuery();
	
	/**
	 * Seconds shown in tv_times, decremented once per second by times and set back to 60 after it
	 * drops below zero in some cases.
	 */
	private int recLen = 60;
	/**
	 * Tick counter for timess, decremented once every five seconds; a query is started only on
	 * ticks where it is still above zero.
	 */
	private int recLens = 60;  //重发计时器
	
	String rechargemoney;
	String gameName;
	String orderId;
	String gameAccount;
	String explains;
	String selectoperator;
	String operator;
	String tradeDate;
	
	
	private LinearLayout cardid_linear;
	private LinearLayout explains_text_titles;
	private LinearLayout surplusmoney_title;
	private LinearLayout explains_text_title;
	private LinearLayout explains_title;
	private LinearLayout ing;
	private LinearLayout fail;
	private LinearLayout success;
	
	private RelativeLayout back_btnid;
	private RelativeLayout newrecharge_btnid;
	TextView gamename_text;
	TextView rechargetime_edit;
	TextView transaction_text;
	TextView explains_text;
	TextView rechargemoney_text;
	TextView gameaccount_text;
	TextView selectoperator_text;
	TextView surplusmoney_text;
	TextView cardid_text;
	TextView tv_times;

	Button gameback_btn;
	Button gamebackfail_btn;
	Button newrecharge_btn;
	Bundle bunde;
	Intent intent;
	String mobileIng;
	
	/**
	 * Both timers are replaced by times and timess; onDestroy cancels whichever instances are
	 * current.
	 */
	Timer timer = new Timer();
	Timer timer1 = new Timer();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before init, which passes context to every Property.getResourceId lookup.
		context = MobileRecharging.this;
		mobileIng=getApplication().getPackageName();
		init();
		tv_times.setText(recLens+"");
		tv_times.setText(recLen+"");
		// Starts the one-second countdown first, then the five-second polling; both run until
		// cancelled.
		times();
		timess();
	}
	
	
	/**
	 * 每秒倒计时，超时后提示重新连接
	 */
	public void times(){
		
		// Built on the main thread so the timer thread can post ticks here instead of touching
		// tv_times itself.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					recLen--;
					tv_times.setText(recLen + "");
					// Starting at 60, the 60th tick shows "0" and the 61st makes recLen -1 and
					// shows the timeout text; with a final status or a non-empty response the
					// count restarts at 60, otherwise it stays negative and the timeout text is
					// repeated each second.
					if (recLen < 0) {
						tv_times.setText("网络连接超时，正在重新连接...");
						if(Property.PAYSTATUS_VALUE.equals("1")||Property.PAYSTATUS_VALUE.equals("0")){
							recLen=60;
						}else if(Property.RS==null || Property.RS.equals("")){
							tv_times.setText("网络连接超时，正在重新连接...");
						}else{
							recLen=60;
						}
					} 
					else if (recLen > 0) {
						tv_times.setText(recLen + "");
						}
					break;
				}
				super.handleMessage(msg);
			}
		};
		TimerTask task = new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};

		// Daemon timer so it does not keep the process alive; first tick after 1000 ms, then every
		// 1000 ms.
		timer = new Timer(true);
		timer.schedule(task, 1000, 1000);
					
	}
	
	/**
	 * 5秒查一次是否有处理结果
	 */
	public void timess(){
		//5秒调用一次接口
		final Handler handler1 = new Handler() {
			// Runs on the main thread, so reading Property state and starting threads here is
			// ordered with HandlerQuery's updates.
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// Ticks 59 down to 1 start a query; the tick that reaches 0 does nothing; at
					// -1 the counter returns to 60 and querying resumes.
					recLens--;
					if (recLens < 0) {
						recLens=60;//订单仍未处理完，重新开始查询
						if(Property.PAYSTATUS_VALUE.equals("1")||Property.PAYSTATUS_VALUE.equals("0")){
						}else if(Property.RS==null || Property.RS.equals("")){
							recLen=60;
						}
					} 
					else if (recLens > 0) {
						// Once HandlerQuery has stored a final status of "1" or "0", polling
						// stops; otherwise a fresh ThreadQuery runs so the network call stays off
						// the main thread.
						if(Property.PAYSTATUS_VALUE.equals("1")||Property.PAYSTATUS_VALUE.equals("0")){
							timer1.cancel();
						}else{
							threadQuery = new ThreadQuery();
							new Thread(threadQuery).start();
							}
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
		TimerTask task = new TimerTask() {
			public void run() {
				Message message1 = new Message();
				message1.what = 1;
				handler1.sendMessage(message1);
			}
		};

		timer1 = new Timer(true);
		// First query fires five seconds after start, then every five seconds.
		timer1.schedule(task, 5000, 5000);	
	}
	
	/**
	 * Finds every view by name through Property.getResourceId rather than generated ids, so the
	 * names here must match the layout resources exactly.
	 */
	public void init() {
		int szf_mobilerechar_ing = Property.getResourceId(context, "szf_mobilerechar_ing","layout",context.getPackageName());
		RelativeLayout ings=(RelativeLayout) this.getLayoutInflater().inflate(szf_mobilerechar_ing, null);
		// The inflated layout must be attached before the findViewById calls below, or they would
		// not find these views.
		baseLinear.addView(ings);
		
		int cardid_linear1=Property.getResourceId(context,"cardid_linear","id",context.getPackageName());
		cardid_linear = (LinearLayout)findViewById(cardid_linear1);
		// The card number and balance rows stay hidden until a query reply carries a card balance.
		cardid_linear.setVisibility(View.GONE);
		
		int surplusmoney_title1=Property.getResourceId(context,"surplusmoney_title","id",context.getPackageName());
		surplusmoney_title = (LinearLayout)findViewById(surplusmoney_title1);
		surplusmoney_title.setVisibility(View.GONE);
		
		int surplusmoney_text1=Property.getResourceId(context,"surplusmoney_text","id",context.getPackageName());
		surplusmoney_text = (TextView)findViewById(surplusmoney_text1);
		
		int cardid_text1=Property.getResourceId(context,"cardid_text","id",context.getPackageName());
		cardid_text = (TextView)findViewById(cardid_text1);
		
		int explains_text_titles1=Property.getResourceId(context,"explains_text_titles","id",context.getPackageName());
		explains_text_titles = (LinearLayout)findViewById(explains_text_titles1);
		explains_text_titles.setVisibility(View.VISIBLE);
		
		int tv_times1 = Property.getResourceId(context, "tv_times","id", context.getPackageName());
		tv_times = (TextView) findViewById(tv_times1);

		int gameback_btn1 = Property.getResourceId(context, "gameback_btn","id", context.getPackageName());
		gameback_btn = (Button) findViewById(gameback_btn1);
		// The back button appears only on success; the failure state shows the new-recharge button
		// instead.
		gameback_btn.setVisibility(View.GONE);
		
		int newrecharge_btn1 = Property.getResourceId(context, "newrecharge_btn","id", context.getPackageName());
		newrecharge_btn = (Button) findViewById(newrecharge_btn1);
		
		int gamebackfail_btn1 = Property.getResourceId(context, "gamebackfail_btn","id", context.getPackageName());
		gamebackfail_btn = (Button) findViewById(gamebackfail_btn1);

		int gamename_text1=Property.getResourceId(context,"gamename_text","id",context.getPackageName());
		gamename_text = (TextView)findViewById(gamename_text1);
		
		int transaction_text1=Property.getResourceId(context,"transaction_text","id",context.getPackageName());
		transaction_text = (TextView)findViewById(transaction_text1);
		
		int explains_text1=Property.getResourceId(context,"explains_text","id",context.getPackageName());
		explains_text = (TextView)findViewById(explains_text1);
		
		int rechargemoney_text1=Property.getResourceId(context,"rechargemoney_text","id",context.getPackageName());
		rechargemoney_text = (TextView)findViewById(rechargemoney_text1);

		int gameaccount_text1=Property.getResourceId(context,"gameaccount_text","id",context.getPackageName());
		gameaccount_text = (TextView)findViewById(gameaccount_text1);
		
		int selectoperator_text1=Property.getResourceId(context,"selectoperator_text","id",context.getPackageName());
		selectoperator_text = (TextView)findViewById(selectoperator_text1);
		
		int rechargetime_text1=Property.getResourceId(context,"rechargetime_text","id",context.getPackageName());
		rechargetime_edit = (TextView)findViewById(rechargetime_text1);
		
		int ing1=Property.getResourceId(context,"ing","id",context.getPackageName());
		ing = (LinearLayout)findViewById(ing1);
		
		int explains_text_title1=Property.getResourceId(context,"explains_text_title","id",context.getPackageName());
		explains_text_title = (LinearLayout)findViewById(explains_text_title1);
		
		int explains_title1=Property.getResourceId(context,"explains_title","id",context.getPackageName());
		explains_title = (LinearLayout)findViewById(explains_title1);
		explains_title.setVisibility(View.GONE);
		
		int fail1=Property.getResourceId(context,"fail","id",context.getPackageName());
		fail = (LinearLayout)findViewById(fail1);
		fail.setVisibility(View.GONE);
		
		int success1=Property.getResourceId(context,"success","id",context.getPackageName());
		success = (LinearLayout)findViewById(success1);
		success.setVisibility(View.GONE);
		
		int back_btnid1=Property.getResourceId(context,"back_btnid","id",context.getPackageName());
		back_btnid = (RelativeLayout)findViewById(back_btnid1);
		
		int newrecharge_btnid1=Property.getResourceId(context,"newrecharge_btnid","id",context.getPackageName());
		newrecharge_btnid = (RelativeLayout)findViewById(newrecharge_btnid1);
		newrecharge_btnid.setVisibility(View.GONE);
		
		// The text views are also registered, but onClick acts only on the three buttons, so taps
		// on them do nothing.
		gameback_btn.setOnClickListener(this);
		newrecharge_btn.setOnClickListener(this);
		gamebackfail_btn.setOnClickListener(this);
		gamename_text.setOnClickListener(this);
		transaction_text.setOnClickListener(this);
		explains_text.setOnClickListener(this);
		rechargemoney_text.setOnClickListener(this);
		gameaccount_text.setOnClickListener(this);
		selectoperator_text.setOnClickListener(this);
		
		// Stamps the local device time when the screen opens, not a time from the server.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String dateString = formatter.format(curDate);
	
		rechargetime_edit.setText(dateString);
		
		intent=getIntent();
		bunde=intent.getExtras(); 
		
		// Copies the order data into static Property fields, which ThreadQuery reads for the
		// request and onClick reads for the result JSON.
		Property.MERID=intent.getStringExtra("merID");
		Property.ORDERID=intent.getStringExtra("orderId");
		Property.CHARGEMONEY=intent.getStringExtra("payMoney");
		Property.GAMENAME=intent.getStringExtra("productName");
		Property.GAMEACCOUNT=intent.getStringExtra("gameAccount");
		Property.RETURNURL=intent.getStringExtra("returnUrl");
		Property.PRIVATEFIELD=intent.getStringExtra("privateField");
		Property.PRODUCTNAME=intent.getStringExtra("productName");
		Property.PAYMONEY=intent.getStringExtra("payMoney");
		rechargemoney=intent.getStringExtra("rechargemoney_text");
		selectoperator=intent.getStringExtra("selectoperator_edit");
		
		
		// payMoney is taken as an amount in cents and shown with two decimals using US symbols so
		// the separator is always a dot, e.g. "1050" gives 10.5 and then "10.50"; a missing extra
		// makes parseDouble throw NullPointerException and a non-numeric one
		// NumberFormatException.
		Double moneyDoubles = Double.parseDouble(Property.PAYMONEY) / 100;
		Property.MONEYSTRINGS = moneyDoubles.toString();
		DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));//设置保留位数
		Double moneyValue = Double.parseDouble(Property.MONEYSTRINGS);
		Property.MONEYSTRINGS = df.format(moneyValue);
		
		gamename_text.setText(""+ Property.GAMENAME);	
		transaction_text.setText(""+ Property.ORDERID);	
		gameaccount_text.setText(""+ Property.GAMEACCOUNT);	
		rechargemoney_text.setText(""+ Property.MONEYSTRINGS);	
		selectoperator_text.setText(""+ selectoperator);
	}

	@Override
	protected void onDestroy() {
		// Cancelling both timers stops further ticks and queries once the activity is gone.
		timer.cancel();
		timer1.cancel();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// 重新充值
		if(v==newrecharge_btn){
			// Stops polling, clears the pay status so a later screen does not see this order's
			// final status, and closes this screen.
			timer1.cancel();
			Property.PAYSTATUS_VALUE = "";
			finish();
			
			//游戏返回失败
		}else if(v==gamebackfail_btn){
			timer1.cancel();
			Intent intent = new Intent();
			// Builds the result from the fields HandlerQuery stored from the last reply; payResult
			// is the current status, read before it is cleared below.
			JSONObject json = new JSONObject();
			try {
				json.put("responseMsg", "订单已提交");
				json.put("version", "3");
				json.put("merId", Property.MERID);
				json.put("payMoney", Property.PAYMONEY_ERR);
				json.put("orderId", Property.ORDERID);
				json.put("payResult", Property.PAYSTATUS_VALUE);
				json.put("privateField", Property.PRIVATEFIELD_ERR);
				json.put("payDetails", "");
				json.put("md5String", Property.MD5STRING_ERR);
				json.put("errcode", Property.ERRCODE_ERR);
				json.put("endTime", Property.ENDTIME_ERR);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			intent.putExtra("type", json.toString());
			// setResult has to come before finish for the result to reach the caller of
			// MobileGameRechargeMain.
			MobileGameRechargeMain.mobileGameRechargeMain.setResult(Activity.RESULT_OK, intent);
			MobileGameRechargeMain.mobileGameRechargeMain.finish();
			if (MobileGameRechargeMain.mobileRechargeCardRcgActivity != null) {
				MobileGameRechargeMain.mobileRechargeCardRcgActivity.finish();
			}
			if (MobileGameRechargeMain.mobileGameRechargeMain != null) {
				MobileGameRechargeMain.mobileGameRechargeMain.finish();
			}
			finish();
			// Cleared only after the JSON has been built, since payResult is read from it.
			Property.PAYSTATUS_VALUE = "";
			
			//游戏返回按钮
		}else if(v==gameback_btn){
			// Same payload and shutdown as the failure button; this button is the one shown on a
			// successful order.
			timer1.cancel();
			Intent intent = new Intent();
			JSONObject json = new JSONObject();
			try {
				json.put("responseMsg", "订单已提交");
				json.put("version", "3");
				json.put("merId", Property.MERID);
				json.put("payMoney", Property.PAYMONEY_ERR);
				json.put("orderId", Property.ORDERID);
				json.put("payResult", Property.PAYSTATUS_VALUE);
				json.put("privateField", Property.PRIVATEFIELD_ERR);
				json.put("payDetails", "");
				json.put("md5String", Property.MD5STRING_ERR);
				json.put("errcode", Property.ERRCODE_ERR);
				json.put("endTime", Property.ENDTIME_ERR);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			intent.putExtra("type", json.toString());
			MobileGameRechargeMain.mobileGameRechargeMain.setResult(Activity.RESULT_OK, intent);
			MobileGameRechargeMain.mobileGameRechargeMain.finish();
			if (MobileGameRechargeMain.mobileRechargeCardRcgActivity != null) {
				MobileGameRechargeMain.mobileRechargeCardRcgActivity.finish();
			}
			if (MobileGameRechargeMain.mobileGameRechargeMain != null) {
				MobileGameRechargeMain.mobileGameRechargeMain.finish();
			}
			finish();
			Property.PAYSTATUS_VALUE = "";
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes these keys so back and the others cannot leave the screen while
		// polling; the buttons are the intended exits.
		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_CALL:
		case KeyEvent.KEYCODE_STAR:
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_SYM:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Receives each query reply on the main thread, keeps the raw text in Property.RS and redraws
	 * the panels from its fields.
	 */
	class HandlerQuery extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            Property.RS = b.getString("result");
            // 此处可以更新UI
			Property.dialog.dismiss();
			// An empty reply, as after a network failure, changes nothing and polling carries on.
			if(Property.RS==null || Property.RS.equals("")){
			}
			else{
				try {
					// Each getString throws JSONException when its key is absent; the catch below
					// then skips the rest, and fields assigned before the missing key keep their
					// new values.
					JSONObject jsonObject = new JSONObject(Property.RS);
					Property.QUERYRESULT_VALUE = jsonObject.getString("queryResult");
					// The pay-status key name comes from Property.PAYSTATUS rather than a literal.
					Property.PAYSTATUS_VALUE = jsonObject.getString(""+Property.PAYSTATUS);
					Property.ERRCODE_VALUE = jsonObject.getString("errCode");
					Property.PAYMONEY_ERR = jsonObject.getString("payMoney");
					Property.PRIVATEFIELD_ERR = jsonObject.getString("privateField");
					Property.MD5STRING_ERR = jsonObject.getString("md5String");
					Property.ENDTIME_ERR = jsonObject.getString("orderDate");
					Property.ERRCODE_ERR = jsonObject.getString("errCode");
					Property.CARDBALANCE_ERR = jsonObject.getString("cardBalance");
					Property.CARDNO_ERR = jsonObject.getString("cardNo");
					// 判断查询结果是否成功
					if(Property.QUERYRESULT_VALUE.equals("000")){
						// 判断订单是否成功
						if(Property.PAYSTATUS_VALUE.equals("1")){
							 // The balance is in cents and formatted to two decimals with the
							 // device default locale's symbols, e.g. "2500" gives 25.0 and then
							 // "25.00".
							 if(!Property.CARDBALANCE_ERR.equals("") && Property.CARDBALANCE_ERR!=null){
									Double moneyDoubles = Double.parseDouble(Property.CARDBALANCE_ERR) / 100;
									Property.CARDBALANCE = moneyDoubles.toString();
									DecimalFormat df = new DecimalFormat("0.00");//设置保留位数
									Double balanceValue = Double.parseDouble(Property.CARDBALANCE);
									Property.CARDBALANCE = df.format(balanceValue);
									surplusmoney_text.setText(""+Property.CARDBALANCE);
									cardid_text.setText(""+Property.CARDNO_ERR);
								}
							if(!Property.CARDBALANCE_ERR.equals("") && Property.CARDBALANCE_ERR!=null){
								surplusmoney_title.setVisibility(View.VISIBLE);
								cardid_linear.setVisibility(View.VISIBLE);
							}else{
								surplusmoney_title.setVisibility(View.GONE);
								cardid_linear.setVisibility(View.GONE);
							}
							// Success view: shows the back button and success panel and hides the
							// in-progress panel and explanation rows.
							gameback_btn.setVisibility(View.VISIBLE);
							ing.setVisibility(View.GONE);
							success.setVisibility(View.VISIBLE);
							explains_text_title.setVisibility(View.GONE);
							explains_text_titles.setVisibility(View.GONE);
						}else if(Property.PAYSTATUS_VALUE.equals("0")){
							if(!Property.CARDBALANCE_ERR.equals("") && Property.CARDBALANCE_ERR!=null){
								Double moneyDoubleb = Double.parseDouble(Property.CARDBALANCE_ERR) / 100;
								Property.CARDBALANCE = moneyDoubleb.toString();
								DecimalFormat dfs = new DecimalFormat("0.00");//设置保留位数
								Double balanceValueFail = Double.parseDouble(Property.CARDBALANCE);
								Property.CARDBALANCE = dfs.format(balanceValueFail);
								surplusmoney_text.setText(""+Property.CARDBALANCE);	
								cardid_text.setText(""+Property.CARDNO_ERR);
							}
							if(!Property.CARDBALANCE_ERR.equals("") && Property.CARDBALANCE_ERR!=null){
								surplusmoney_title.setVisibility(View.VISIBLE);
								cardid_linear.setVisibility(View.VISIBLE);
							}else{
								surplusmoney_title.setVisibility(View.GONE);
								cardid_linear.setVisibility(View.GONE);
							}
							// Failure view: hides the back button row and shows the failure panel,
							// the explanation and the new-recharge button.
							ing.setVisibility(View.GONE);
							fail.setVisibility(View.VISIBLE);
							explains_title.setVisibility(View.VISIBLE);
							newrecharge_btnid.setVisibility(View.VISIBLE);
							explains_text_title.setVisibility(View.GONE);
							explains_text_titles.setVisibility(View.GONE);
							back_btnid.setVisibility(View.GONE);
							// Maps errCode 201 to 222 to a message shown to the user; any other
							// code leaves the explanation text as it was.
							if(Property.ERRCODE_VALUE.equals("201")){
								explains_text.setText("您输入的充值卡密码错误");
							}else if(Property.ERRCODE_VALUE.equals("202")){
								explains_text.setText("您输入的充值卡已被使用");
							}else if(Property.ERRCODE_VALUE.equals("203")){
								explains_text.setText("您输入的充值卡密码非法");
							}else if(Property.ERRCODE_VALUE.equals("204")){
								explains_text.setText("您输入的卡号或密码错误次数过多");
							}else if(Property.ERRCODE_VALUE.equals("205")){
								explains_text.setText("卡号密码正则不匹配或者被禁止");
							}else if(Property.ERRCODE_VALUE.equals("206")){
								explains_text.setText("本卡之前被提交过，本次订单失败，不再继续处理");
							}else if(Property.ERRCODE_VALUE.equals("207")){
								explains_text.setText("暂不支持该充值卡的支付");
							}else if(Property.ERRCODE_VALUE.equals("208")){
								explains_text.setText("您输入的充值卡卡号错误");
							}else if(Property.ERRCODE_VALUE.equals("209")){
								explains_text.setText("您输入的充值卡未激活，请到营业厅激活后使用（生成卡）");
							}else if(Property.ERRCODE_VALUE.equals("210")){
								explains_text.setText("您输入的充值卡已经作废（能查到有该卡，但是无卡的信息）");
							}else if(Property.ERRCODE_VALUE.equals("211")){
								explains_text.setText("您输入的充值卡已过期");
							}else if(Property.ERRCODE_VALUE.equals("212")){
								explains_text.setText("您选择的卡面额不正确");
							}else if(Property.ERRCODE_VALUE.equals("213")){
								explains_text.setText("该卡为特殊本地业务卡，系统不支持");
							}else if(Property.ERRCODE_VALUE.equals("214")){
								explains_text.setText("该卡为增值业务卡，系统不支持");
							}else if(Property.ERRCODE_VALUE.equals("215")){
								explains_text.setText("新生卡");
							}else if(Property.ERRCODE_VALUE.equals("216")){
								explains_text.setText("系统维护");
							}else if(Property.ERRCODE_VALUE.equals("217")){
								explains_text.setText("接口维护");
							}else if(Property.ERRCODE_VALUE.equals("218")){
								explains_text.setText("运营商系统维护");
							}else if(Property.ERRCODE_VALUE.equals("219")){
								explains_text.setText("系统忙，请稍后再试");
							}else if(Property.ERRCODE_VALUE.equals("220")){
								explains_text.setText("未知错误，请联系客服咨询");
							}else if(Property.ERRCODE_VALUE.equals("221")){
								explains_text.setText("本卡之前被处理完毕，本次订单失败，不再继续处理");
							}else if(Property.ERRCODE_VALUE.equals("222")){
								explains_text.setText("此卡实际面额不足以支付本次订单");
							}
						}else if(Property.PAYSTATUS_VALUE.equals("2")){
							// Status "2" leaves the panels unchanged; polling continues because
							// timess stops only on "1" or "0".
							explains_text.setText("处理中");
						}else if(Property.PAYSTATUS_VALUE.equals("") || Property.PAYSTATUS_VALUE==null){
							explains_text.setText("暂无交易信息");
						}
					}
					else if(Property.QUERYRESULT_VALUE.equals("001")){
						// The codes "001", "002" and "003" report a parameter error, an unknown
						// merchant and a failed md5 check; the panels stay as they are.
						explains_text.setText("参数错误");
						
					}else if(Property.QUERYRESULT_VALUE.equals("002")){
						explains_text.setText("商户不存在");

					}else if(Property.QUERYRESULT_VALUE.equals("003")){
						explains_text.setText("md5校验失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
        }
    }
	
	/**
	 * Runs on a worker thread because Android forbids network calls on the main thread; it always
	 * ends by posting one message to handlerQuery.
	 */
	class ThreadQuery implements Runnable{
		@Override
		public void run() {
			String publicKey = " MIIC+zCCAmSgAwIBAgIBATANBgkqhkiG9w0BAQUFADCBkDELMAkGA1UEBhMCQ04xDjAMBgNVBAgTBUhlYmVpMRUwEwYDVQQHEwxTaGlqaWF6aHVhbmcxEzARBgNVBAoTCnFpYW5kYWliYW8xETAPBgNVBAsTCGtlaHVkdWFuMREwDwYDVQQDEwh3YW5nbWVuZzEfMB0GCSqGSIb3DQEJARYQNDA4NDIwOTA4QHFxLmNvbTAeFw0xMzAxMjIwMjQ5MDZaFw0xNDAxMjIwMjQ5MDZaMHkxCzAJBgNVBAYTAkNOMQ4wDAYDVQQIEwVIZWJlaTETMBEGA1UEChMKcWlhbmRhaWJhbzERMA8GA1UECxMIa2VodWR1YW4xETAPBgNVBAMTCHdhbmdtZW5nMR8wHQYJKoZIhvcNAQkBFhA0MDg0MjA5MDhAcXEuY29tMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDURnMvnPuNMHarN+BCidU8Nv4IxzT64o2erg0g1HFe/AcQphB5BTsnVQgRwtn1y0VbOv2CCGUL/I38SwCwidFXYl9eHkZk8DDCDjdkau5CW7JkEPVdgMJIYhfjYcoAzst7AB/0yyz4NsCv6vACIOA2qoEA0D86K2VvD7ytal7KcwIDAQABo3sweTAJBgNVHRMEAjAAMCwGCWCGSAGG+EIBDQQfFh1PcGVuU1NMIEdlbmVyYXRlZCBDZXJ0aWZpY2F0ZTAdBgNVHQ4EFgQULKVlWDJZ02Esq7bOdonaUQDCFggwHwYDVR0jBBgwFoAUMAns00Xscqyz02dfeaL8z757wAwwDQYJKoZIhvcNAQEFBQADgYEAQM9D4lhvNN6P2m9BxuILDvMVbI3jQyZbHevqAkNOXaghHKp6e4HLlfygmMLQyEX7D1keLaAmVaQFD18UlLYC/UWVry48oLYAxi42FGHi9bb7f1EwPuuQhQID90sJe0tkvD8unB3M+VTjv1izISMMH/TXhiM8tgzoGMopHfu97WQ=";
			// Version "3", merId and orderId are each passed through RSAUtil.rsaGetPublicKey with
			// the embedded key string, and the returned strings become the request's field values.
			String versionRsa = RSAUtil.rsaGetPublicKey(publicKey,"3");
			String merIdRsa = RSAUtil.rsaGetPublicKey(publicKey,Property.MERID);
			String orderIdRsa = RSAUtil.rsaGetPublicKey(publicKey,Property.ORDERID+"");
			
			// The JSON body is built by string concatenation, so the values are inserted as
			// returned without escaping.
			String jsona = "{\"version\":\"" + versionRsa + "\"," + 
							"\"merId\":\"" + merIdRsa + "\"," + 
							"\"orderId\":\"" + orderIdRsa + "\"" + 
							"}";
			String result = "";
			try {
				URL url = new URL("https://pay3.rechargegateway.example/interface/version3/plugin/query.aspx");
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestProperty("accept", "/");
				conn.setRequestProperty("connection", "Keep-Alive");
				conn.setRequestProperty( "user-agent","Mozilla/4.0(compatible;MSIE 6.0;Windows NT 5.1;SV1)");

				// Five-second connect timeout, equal to the polling period in timess.
				conn.setConnectTimeout(5 * 1000);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setDoInput(true);

				conn.connect();
				try (OutputStream os = conn.getOutputStream()) {
					// getBytes uses the platform default charset, which on Android is UTF-8.
					os.write(jsona.getBytes());
					os.flush();
				}

				String line = "";
				try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
					while ((line = in.readLine()) != null) {
						// Each line is prefixed with a newline, so a one-line reply "{...}"
						// becomes "\n{...}"; JSONObject skips the leading whitespace, so
						// HandlerQuery can still parse it.
						result = result + "\n" + line;
					}
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
			// Sent even after an IOException; result is then whatever was read so far, often
			// empty, which HandlerQuery ignores.
			Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("result", result);
            msg.setData(data);
            handlerQuery.sendMessage(msg);
		}
		
	}
	
}
