/*
 * Runs a recharge-card payment screen. On start it copies the caller's order extras into static
 * fields of Property, RSA-encrypts them and posts them as JSON to an initialization endpoint on a
 * worker thread; the screen is filled only when the reply's returnCode is "0000". The user picks
 * an operator and a card face value from single-choice dialogs and types the card number and
 * password. The confirm button checks these and starts a second worker that posts the encrypted
 * card data to an entry endpoint. Each worker passes its raw reply to a Handler subclass built
 * with the activity, which dismisses the progress dialog shown before the thread started and then
 * updates the UI on the main thread.
 */
package com.brirolix.android.mobilegamerechargemain;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirolix.android.mobilegamerechargeresult.MobileRecharging;
import com.brirolix.android.mobilegamerechargetool.Base64Utils;
import com.brirolix.android.mobilegamerechargetool.Property;
import com.brirolix.android.mobilegamerechargetool.PropertyInit;
import com.brirolix.android.mobilegamerechargetool.RSAUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that is the click listener for every view wired in init(); onClick tells the views
 * apart by comparing View references.
 */
public class MobileGameRechargeMain extends Activity implements View.OnClickListener
{
	Intent intent;
	Context context;
	/**
	 * Static handle to the running screen, set in init() and cleared in onDestroy() together with
	 * mobileGameRechargeMain.
	 */
	public static MobileGameRechargeMain mobileRechargeCardRcgActivity;
	/*========================声明UI控件start=========================*/
	// 按钮
	Button sure_btn;
	// 布局
	RelativeLayout selectoperator_layout, plrechargemoney_title, selectrechargemoney_title;
	// 图像
	ImageView selectoperator_menu, selectrechargemoney_menu;
	// 输入框
	EditText plrechargemoney_edit,
			selectoperator_edit, selectrechargemoney_edit,
			rechargecardnumber_edit, rechargecardpassw_edit;
	// 文字
	TextView rechargereminda, rechargeremindb, gamename_text, transaction_text,
			rechargemoney_text, gameaccount_text;
	/*========================声明UI控件end=========================*/
	// 公共数据
	public static MobileGameRechargeMain mobileGameRechargeMain;
	// 包名
	String mobileRecharge;
	public static String[] keyBoardGroup = new String[12];
	// 线程
	ThreadSure threadSure = new ThreadSure();
	/**
	 * Built during construction on the main thread, so its Looper is the main one and
	 * handleMessage may touch views even though ThreadSure sends from a worker.
	 */
	HandlerSure handlerSure = new HandlerSure();
	/* 获取游戏传入参数 */
	String gameName;
	String gameAccount;
	String payMoney;
	String orderId;
	String tradeDate;
	String chargeMoney;
	String operator;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView; requesting a window feature after the content is set
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		mobileRecharge = getApplication().getPackageName();
		// The layout and every view id are resolved by name at run time through
		// Property.getResourceId against the running package, not through generated R constants.
		int mobile_recharge_main = Property.getResourceId(context,
				"szf_mobilerechar_main", "layout", context.getPackageName());
		setContentView(mobile_recharge_main);
		// Static reference set before init() so that code reached through it sees this instance;
		// onDestroy clears it again.
		MobileGameRechargeMain.mobileGameRechargeMain = this;
		// Order matters: init() binds the views before anything uses them, and intenta() fills the
		// Property fields before ThreadRecharge reads them.
		init();
		intenta();
		// Shows the progress dialog; HandlerRecharge dismisses it through Property.dialog once the
		// initialization reply arrives.
		Property.Dialog(this);
		// A fresh Runnable replaces the one made at construction; the request runs off the main
		// thread because Android rejects network calls on it.
		threadRecharge = new ThreadRecharge();
		new Thread(threadRecharge).start();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// 结束后不再持有本界面；系统回收时保留，充值结果界面还要用它返回结果
		if (isFinishing() && mobileGameRechargeMain == this)
		{
			// Clearing only when the static still points here keeps an older instance's destroy
			// from wiping a newer instance that already replaced it.
			mobileGameRechargeMain = null;
			mobileRechargeCardRcgActivity = null;
		}
	}

	/**
	 * Copies the caller's order extras into Property statics, which both worker threads, the
	 * back-key reply and the MobileRecharging launch read; productName fills both GAMENAME and
	 * PRODUCTNAME, and an absent extra leaves null.
	 */
	public void intenta()
	{
		// Kept in a field because intents() reads payMoney from it again after initialization
		// succeeds.
		intent = this.getIntent();
		Property.MERID = intent.getStringExtra("merId");
		Property.ORDERID = intent.getStringExtra("orderId");
		Property.CHARGEMONEY = intent.getStringExtra("payMoney");
		Property.GAMENAME = intent.getStringExtra("productName");
		Property.GAMEACCOUNT = intent.getStringExtra("gameAccount");
		Property.RETURNURL = intent.getStringExtra("returnUrl");
		Property.PRIVATEFIELD = intent.getStringExtra("privateField");
		Property.PRODUCTNAME = intent.getStringExtra("productName");
		Property.MD5STRING = intent.getStringExtra("md5String");
		
	}
	

	/**
	 * 组件事件响应
	 */
	public void init()
	{
		// Binds each widget by resource name, hides the amount row and registers this activity as
		// listener; intents() and every click dereference these fields, so this must run first.
		mobileRechargeCardRcgActivity = this;
		// 按钮btn
		int sure_btn1 = Property.getResourceId(context, "sure_btn", "id",
				context.getPackageName());
		sure_btn = (Button) findViewById(sure_btn1);
		// 布局layout
		int selectoperator_layout1 = Property.getResourceId(context,
				"selectoperator_layout", "id", context.getPackageName());
		selectoperator_layout = (RelativeLayout) findViewById(selectoperator_layout1);
		int selectrechargemoney_title1 = Property.getResourceId(context,
				"selectrechargemoney_title", "id", context.getPackageName());
		selectrechargemoney_title = (RelativeLayout) findViewById(selectrechargemoney_title1);

		// 图像imageview
		int selectoperator_menu1 = Property.getResourceId(context,
				"selectoperator_menu", "id", context.getPackageName());
		selectoperator_menu = (ImageView) findViewById(selectoperator_menu1);
		int selectrechargemoney_menu1 = Property.getResourceId(context,
				"selectrechargemoney_menu", "id", context.getPackageName());
		selectrechargemoney_menu = (ImageView) findViewById(selectrechargemoney_menu1);
		// EditText
		int selectoperator_edit1 = Property.getResourceId(context,
				"selectoperator_edit", "id", context.getPackageName());
		selectoperator_edit = (EditText) findViewById(selectoperator_edit1);
		int selectrechargemoney_edit1 = Property.getResourceId(context,
				"selectrechargemoney_edit", "id", context.getPackageName());
		selectrechargemoney_edit = (EditText) findViewById(selectrechargemoney_edit1);
		//TextView
		int gamename_text1 = Property.getResourceId(context, "gamename_text",
				"id", context.getPackageName());
		gamename_text = (TextView) findViewById(gamename_text1);
		int transaction_text1 = Property.getResourceId(context,
				"transaction_text", "id", context.getPackageName());
		transaction_text = (TextView) findViewById(transaction_text1);
		int rechargemoney_text1 = Property.getResourceId(context,
				"rechargemoney_text", "id", context.getPackageName());
		rechargemoney_text = (TextView) findViewById(rechargemoney_text1);
		int gameaccount_text1 = Property.getResourceId(context,
				"gameaccount_text", "id", context.getPackageName());
		gameaccount_text = (TextView) findViewById(gameaccount_text1);
		
		// 指定ID的TextView
		int rechargereminda1 = Property.getResourceId(context, "rechargereminda", "id", context.getPackageName());
		rechargereminda = (TextView) findViewById(rechargereminda1);
		rechargereminda.setOnClickListener(this);
		int rechargeremindb1 = Property.getResourceId(context, "rechargeremindb", "id", context.getPackageName());
		rechargeremindb = (TextView) findViewById(rechargeremindb1);
		rechargeremindb.setOnClickListener(this);		

		//隐藏充值金额输入
		int plrechargemoney_title1 = Property.getResourceId(context,
				"plrechargemoney_title", "id", context.getPackageName());
		plrechargemoney_title = (RelativeLayout) findViewById(plrechargemoney_title1);
		// The amount row and field are hidden but still hold the yuan amount written by intents(),
		// and onClick validates that hidden value.
		plrechargemoney_title.setVisibility(View.GONE);
		int plrechargemoney_edit1 = Property.getResourceId(context,
				"plrechargemoney_edit", "id", context.getPackageName());
		plrechargemoney_edit = (EditText) findViewById(plrechargemoney_edit1);
		plrechargemoney_edit.setVisibility(View.GONE);
	
		
		// 卡号密码输入框
		int rechargecardnumber_edit1 = Property.getResourceId(context,
				"rechargecardnumber_edit", "id", context.getPackageName());
		rechargecardnumber_edit = (EditText) findViewById(rechargecardnumber_edit1);
		// Switches only the soft keyboard style to digits; the length checks in onClick still
		// count whatever text the field holds.
		rechargecardnumber_edit.setRawInputType(InputType.TYPE_CLASS_NUMBER);// 设置软键盘样式
		int rechargecardpassw_edit1 = Property.getResourceId(context,
				"rechargecardpassw_edit", "id", context.getPackageName());
		rechargecardpassw_edit = (EditText) findViewById(rechargecardpassw_edit1);

		// 点击事件，全部设置监听器
		sure_btn.setOnClickListener(this);
		selectoperator_layout.setOnClickListener(this);
		selectrechargemoney_title.setOnClickListener(this);
		selectoperator_menu.setOnClickListener(this);
		selectoperator_edit.setOnClickListener(this);
		selectrechargemoney_edit.setOnClickListener(this);
		gamename_text.setOnClickListener(this);
		transaction_text.setOnClickListener(this);
		rechargemoney_text.setOnClickListener(this);
		gameaccount_text.setOnClickListener(this);
		plrechargemoney_edit.setOnClickListener(this);
		rechargecardnumber_edit.setOnClickListener(this);
		rechargecardpassw_edit.setOnClickListener(this);
	}
	
	/**
	 * Called only after the initialization reply's returnCode is "0000"; it selects the first
	 * operator to match operatorlist's starting 0, shows the order fields and converts the amount
	 * from fen to yuan.
	 */
	public void intents()
	{
		selectoperator_edit.setText(selectoperator_list[0]);
		Property.PAYMONEY = intent.getStringExtra("payMoney");
		gamename_text.setText(""+ Property.GAMENAME);
		transaction_text.setText(""+Property.ORDERID);
		rechargemoney_text.setText(""+Property.CHARGEMONEY);
		gameaccount_text.setText(""+Property.GAMEACCOUNT);
		
		//充值金额显示,以元为单位
		Double moneyDoubles = Double.parseDouble(Property.PAYMONEY)/100;
		// The payMoney extra is in fen: "1050" parses to 1050.0, divided by 100 gives 10.5, whose
		// toString is "10.5"; the formatter below turns it into "10.50". A null or non-numeric
		// extra makes parseDouble throw.
		Property.MONEYSTRINGS = moneyDoubles.toString();
		// Locale.US fixes the decimal separator to '.', which Double.parseDouble needs when
		// onClick and ThreadSure parse this string back.
		DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
		Double d=Double.parseDouble(Property.MONEYSTRINGS);
		Property.MONEYSTRINGS = df.format(d); 
		// Replaces the raw CHARGEMONEY value shown a few lines above with the two-decimal yuan
		// string.
		rechargemoney_text.setText(""+ Property.MONEYSTRINGS);	
		// The hidden amount field gets the same yuan string, so onClick's amount checks run on the
		// order amount.
		plrechargemoney_edit.setText(""+ Property.MONEYSTRINGS);
		

		// 后果字符串
		String consequence = "后果自负。";
		String remindtext = "充值须知：\n1、请确认您选择的充值卡面额和实际的充值卡面额一致，否则可能导致消费不成功或余额丢失，"
				+ consequence
				+ "\n2、支持充值卡类型：中国移动、中国联通、中国电信。\n3、如有问题，请联系 400-0000-000。";
		SpannableStringBuilder remindstyle = new SpannableStringBuilder(
				remindtext);
		// Colors characters 15 through 30 of remindtext (the end offset 31 is exclusive); the
		// offsets count chars of the built string, so editing text before or inside that range
		// shifts what is highlighted.
		remindstyle.setSpan(new ForegroundColorSpan(Color.rgb(255, 90, 0)), 15,
				31, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		rechargereminda.setText(remindstyle);
		// Fake bold draws the second reminder heavier without needing a bold typeface.
		rechargeremindb.getPaint().setFakeBoldText(true);
	}

	@Override
	public void onClick(View v)
	{
		// Confirm button: checks run in order and the first one that fails shows a toast and
		// stops; the hidden amount must be at most 500 and above 0, a face value must be chosen,
		// and the card number and password must be non-empty.
		if(v == sure_btn)
		{
			// Clears any status left from an earlier submission before this attempt.
			Property.PAYSTATUS_VALUE = "";
			// With the 500-yuan cap the amount stays at most 50000 fen, far below 10^7, where
			// Double.toString in ThreadSure would switch to exponent form.
			if(!plrechargemoney_edit.getText().toString().trim().equals("") && Double.parseDouble(plrechargemoney_edit.getText().toString().trim()) > 500)
			{
				Toast.makeText(MobileGameRechargeMain.this, "充值金额须小于500元", Toast.LENGTH_LONG).show();
				
			}else{
			//充值金额为空
			if(plrechargemoney_edit.getText().toString().trim() == null || plrechargemoney_edit.getText().toString().trim().equals(""))
			{
				Toast.makeText(MobileGameRechargeMain.this, "请输入充值金额", Toast.LENGTH_LONG).show();
			}
			//选择面值为空
			else if(selectrechargemoney_edit.getText().toString().trim() == null || selectrechargemoney_edit.getText().toString().trim().equals(""))
			{
				Toast.makeText(MobileGameRechargeMain.this, "请选择充值卡面额", Toast.LENGTH_LONG).show();
			}
			//充值扁金额小于等于0
			else if(Double.parseDouble(plrechargemoney_edit.getText().toString().trim()) <= 0)
			{
				Toast.makeText(MobileGameRechargeMain.this, "充值金额须大于0元", Toast.LENGTH_LONG).show();
				
			}else
			//卡号为空
			if(rechargecardnumber_edit.getText().toString().trim() == null || rechargecardnumber_edit.getText().toString().trim().equals(""))
			{
				Toast.makeText(MobileGameRechargeMain.this, "请输入充值卡序列号", Toast.LENGTH_LONG).show();
			}else
			//密码为空
			if(rechargecardpassw_edit.getText().toString().trim() == null || rechargecardpassw_edit.getText().toString().trim().equals(""))
			{
				Toast.makeText(MobileGameRechargeMain.this, "请输入充值卡密码", Toast.LENGTH_LONG).show();
			
			}else
			
				//卡号与选择的运营商不符，不可创建进程
				if(rechargecardnumber_edit.length() == 16&&rechargecardpassw_edit.length() == 17 && operatorlist ==0)
				{
					// Reached only when the number and password lengths match an accepted pair for
					// the chosen operator index: index 0 accepts 16/17, 16/21, 17/18 and 10/8,
					// index 1 accepts 15/19, and index 2 accepts 19/18. For example, a 19-digit
					// number with an 18-character password passes only with the third operator.
					Property.Dialog(this);//显示进度动画
					// Each submission gets a new Runnable; HandlerSure dismisses the dialog shown
					// just before.
					threadSure = new ThreadSure();//创建进程
					new Thread(threadSure).start();//启动线程
					
				}else
				{
					if(rechargecardnumber_edit.length() == 16&&rechargecardpassw_edit.length() == 21 && operatorlist ==0)			
					{
						Property.Dialog(this);//显示进度动画
						threadSure = new ThreadSure();//创建进程
						new Thread(threadSure).start();//启动线程
						
					}else
					{
						if(rechargecardnumber_edit.length() == 19&&rechargecardpassw_edit.length() == 18&& operatorlist ==2)			
						{
							Property.Dialog(this);//显示进度动画
							threadSure = new ThreadSure();//创建进程
							new Thread(threadSure).start();//启动线程
							
						}else
						{
							if(rechargecardnumber_edit.length() == 17&&rechargecardpassw_edit.length() == 18&& operatorlist ==0)			
							{
								Property.Dialog(this);//显示进度动画
								threadSure = new ThreadSure();//创建进程
								new Thread(threadSure).start();//启动线程
							
							}else
							{
								if(rechargecardnumber_edit.length() == 10 && rechargecardpassw_edit.length() == 8 && operatorlist ==0)			
								{
									Property.Dialog(this);//显示进度动画
									threadSure = new ThreadSure();//创建进程
									new Thread(threadSure).start();//启动线程
									
								}else
								{
									if(rechargecardnumber_edit.length() == 15 && rechargecardpassw_edit.length() == 19 && operatorlist ==1)			
									{
										Property.Dialog(this);//显示进度动画
										threadSure = new ThreadSure();//创建进程
										new Thread(threadSure).start();//启动线程
										
									}else 
									{
										// No length pair matched the operator, so nothing is sent.
										Toast.makeText(MobileGameRechargeMain.this, "运营商选择错误或卡号密码输入错误，请核对后再试", Toast.LENGTH_LONG).show();
									}
									
								}
							}
						}		
					}				
				}
			}
			
		}
		// Operator picker: the dialog preselects the index remembered by selectoperator_click, and
		// picking an item updates operatorlist and clears the chosen face value.
		if (v == selectoperator_menu)// 选择运营商下拉框
		{
			AlertDialog operator = new AlertDialog.Builder(this).setTitle("请选择运营商")
					.setSingleChoiceItems(selectoperator_list, // 要用的选择值数组
							selectoperator_click.getIndex(), // 当前选中项
							selectoperator_click)// 绑定监听接口
					.create();
			operator.show();
		}else if(v == selectoperator_layout)// 选择运营商下拉框
		{
			AlertDialog operator = new AlertDialog.Builder(this).setTitle("请选择运营商")
					.setSingleChoiceItems(selectoperator_list, // 要用的选择值数组
							selectoperator_click.getIndex(), // 当前选中项
							selectoperator_click)// 绑定监听接口
					.create();
			operator.show();
		}
		else if (v == selectrechargemoney_menu)// 选择充值金额下拉框
		{
			// The face-value list follows operatorlist: 1 uses selectrechargemoney_list1, 2 uses
			// selectrechargemoney_list2 and any other value uses selectrechargemoney_list.
			// RadioOnClickMoney reads the chosen text back by the same rule, so both places must
			// change together.
			if (operatorlist == 1)
			{
				AlertDialog rechargemoney = new AlertDialog.Builder(this)
						.setSingleChoiceItems(selectrechargemoney_list1,
								selectrechargemoney_click.getIndex(),
								selectrechargemoney_click).create();
				rechargemoney.show();
			}else if (operatorlist == 2)
			{
				AlertDialog rechargemoney = new AlertDialog.Builder(this)
				.setSingleChoiceItems(selectrechargemoney_list2,
						selectrechargemoney_click.getIndex(),
						selectrechargemoney_click).create();
				rechargemoney.show();
		    }else
			{
				AlertDialog rechargemoney = new AlertDialog.Builder(this)
						.setSingleChoiceItems(selectrechargemoney_list,
								selectrechargemoney_click.getIndex(),
								selectrechargemoney_click).create();
				rechargemoney.show();
			   }
		}else if (v == selectrechargemoney_title)// 选择充值金额下拉框
		{
			//选择运营商为空
			if(selectoperator_edit.getText().toString() == null || selectoperator_edit.getText().toString().equals(""))
			{
				// intents() sets the operator text, so this toast applies only while that field is
				// still empty.
				Toast.makeText(MobileGameRechargeMain.this, "请选择运营商", Toast.LENGTH_LONG).show();
			}
			else
			if (operatorlist == 1)
			{
				AlertDialog rechargemoney = new AlertDialog.Builder(this)
						.setSingleChoiceItems(selectrechargemoney_list1,
								selectrechargemoney_click.getIndex(),
								selectrechargemoney_click).create();
				rechargemoney.show();
			}else if (operatorlist == 2)
			{
				AlertDialog rechargemoney = new AlertDialog.Builder(this)
				.setSingleChoiceItems(selectrechargemoney_list2,
						selectrechargemoney_click.getIndex(),
						selectrechargemoney_click).create();
				rechargemoney.show();
		    }
		   else if (v == selectoperator_layout)// 选择运营商下拉框
			{
				AlertDialog operator = new AlertDialog.Builder(this).setTitle("请选择运营商")
						.setSingleChoiceItems(selectoperator_list, // 要用的选择值数组
								selectoperator_click.getIndex(), // 当前选中项
								selectoperator_click)// 绑定监听接口
						.create();
				operator.show();
			}else
			{
				// Operator index 0 falls through to the full face-value list.
				AlertDialog rechargemoney = new AlertDialog.Builder(this)
						.setSingleChoiceItems(selectrechargemoney_list,
								selectrechargemoney_click.getIndex(),
								selectrechargemoney_click).create();
				rechargemoney.show();
			   }
			
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		// 按键事件
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back key: reports cancellation to the caller as a JSON string under the "type" extra
			// with RESULT_OK, carrying merchant id, amount, order id and private field and leaving
			// the other keys empty.
			Intent return_Intent = new Intent();
			JSONObject return_data = new JSONObject();
			try
			{
				return_data.put("responseMsg", "订单已取消");
				return_data.put("version", "");
				// With org.json, putting a null value removes the key, so an extra missing from
				// the starting intent drops its key from this reply instead of writing null.
				return_data.put("merId", Property.MERID);
				return_data.put("payMoney", Property.PAYMONEY);
				return_data.put("orderId", Property.ORDERID);
				return_data.put("payResult", "");
				return_data.put("privateField", Property.PRIVATEFIELD);
				return_data.put("payDetails", "");
				return_data.put("md5String", "");
				return_data.put("errcode", "");
				return_data.put("endTime", "");
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			return_Intent.putExtra("type", return_data.toString());
			setResult(Activity.RESULT_OK, return_Intent);
			finish();
		}
		// finish() has already been requested; the event still passes to the default key handling.
		return super.onKeyDown(keyCode, event);
	}

	// 定义选择下拉框，监听
	private RadioOnClickOperator selectoperator_click = new RadioOnClickOperator(
			0);
	/**
	 * Both dialog listeners live as long as the activity, so their stored index preselects the
	 * last choice each time a dialog is rebuilt; each starts at 0.
	 */
	private RadioOnClickMoney selectrechargemoney_click = new RadioOnClickMoney(
			0);

	// 运营商监听
	class RadioOnClickOperator implements DialogInterface.OnClickListener
	{
		/**
		 * Last chosen position, read as the checked item when the dialog is rebuilt and copied
		 * into operatorlist after a click.
		 */
		private int index;

		public RadioOnClickOperator(int index)
		{
			this.index = index;
		}

		public void setIndex(int index)
		{
			this.index = index;
		}

		public int getIndex()
		{
			return index;
		}

		@Override
		public void onClick(DialogInterface dialog, int whichButton)
		{
			setIndex(whichButton);
			// For single-choice items, whichButton is the clicked list position.
			selectoperator_edit.setText(selectoperator_list[index]); // 跟新text显示
			// operatorlist drives which face-value list is shown and which card-length pairs
			// onClick accepts.
			operatorlist = index;
			// Clearing forces a new face-value pick from the list belonging to the new operator,
			// since the lists differ in length and content.
			selectrechargemoney_edit.setText("");
			dialog.dismiss(); // 关闭窗口
		}
	}

	// 面值监听
	class RadioOnClickMoney implements DialogInterface.OnClickListener
	{
		/**
		 * Position in whichever face-value list matched operatorlist when the dialog opened; it is
		 * not reset when the operator changes, so the next dialog preselects the same position in
		 * the new list.
		 */
		private int index;

		public RadioOnClickMoney(int index)
		{
			this.index = index;
		}

		public void setIndex(int index)
		{
			this.index = index;
		}

		public int getIndex()
		{
			return index;
		}

		@Override
		public void onClick(DialogInterface dialog, int whichButton)
		{
			setIndex(whichButton);
			if (operatorlist == 1)
			{
				selectrechargemoney_edit.setText(selectrechargemoney_list1[index]); // 跟新text显示
			}else if (operatorlist == 2)
			{
			selectrechargemoney_edit.setText(selectrechargemoney_list2[index]); // 跟新text显示
			}else
			{
				selectrechargemoney_edit.setText(selectrechargemoney_list[index]); // 跟新text显示
			}
			dialog.dismiss(); // 关闭窗口
		}
	}

	/**
	 * Order matters: positions 0, 1 and 2 become operatorlist, and ThreadSure maps the same texts
	 * to "0", "1" and "2".
	 */
	private String[] selectoperator_list =
	{ "中国移动", "中国联通", "中国电信" };
	/**
	 * Face values in yuan; the chosen string becomes the first part of cardInfo.
	 */
	private String[] selectrechargemoney_list =
	{ "10", "20", "30", "50", "100", "300", "500" };
	private String[] selectrechargemoney_list1 =
	{ "20", "30", "50", "100", "300", "500" };
	private String[] selectrechargemoney_list2 =
	{ "10", "20", "30", "50", "100", "200", "300", "500" };
	/**
	 * operatorlist starts at 0 to match intents() showing the first operator.
	 */
	int operatorlist = 0, moneylist = 0;

	// /*====================创建一个http的post方法 recharge======================*/
	ThreadRecharge threadRecharge = new ThreadRecharge();
	/**
	 * Created while the activity is constructed on the main thread, so initialization replies are
	 * handled there.
	 */
	HandlerRecharge handlerRecharge = new HandlerRecharge();

	class ThreadRecharge implements Runnable
	{
		@SuppressLint("HandlerLeak")
		@Override
		public void run()
		{

			// Each value is encrypted on its own with Property.PUBLICKEY before it goes into the
			// JSON body.
			String merId = RSAUtil.rsaGetPublicKey(Property.PUBLICKEY, Property.MERID);
			String orderId = RSAUtil.rsaGetPublicKey(Property.PUBLICKEY, Property.ORDERID);
			String payMoney = RSAUtil.rsaGetPublicKey(Property.PUBLICKEY, Property.CHARGEMONEY);
			String productName = RSAUtil.rsaGetPublicKey(Property.PUBLICKEY, Property.GAMENAME);
			String gameAccount = RSAUtil.rsaGetPublicKey(Property.PUBLICKEY, Property.GAMEACCOUNT);
			String returnUrl = RSAUtil.rsaGetPublicKey(Property.PUBLICKEY, Property.RETURNURL);
			String privateField = RSAUtil.rsaGetPublicKey(Property.PUBLICKEY, Property.PRIVATEFIELD);
			String md5String = RSAUtil.rsaGetPublicKey(Property.PUBLICKEY, Property.MD5STRING);
			// The body is built by string concatenation, so values are inserted without escaping;
			// the encrypted strings and PropertyInit constants must contain no quotes or
			// backslashes, or the JSON becomes invalid.
			String recharge = "{" + "\"action\":" + "\"" + PropertyInit.ACTION
					+ "\"," + "\"terminalModel\":" + "\""
					+ PropertyInit.TERMINALMODEL + "\"," + "\"terminalOs\":"
					+ "\"" + PropertyInit.TERMINALOS + "\","
					+ "\"terminalPhysicalNo\":" + "\""
					+ PropertyInit.TERMINALPHYSICALNO + "\","
					+ "\"configVersion\":" + "\""
					+ PropertyInit.CONFIGVERSION + "\"," + "\"keyVersion\":"
					+ "\"" + PropertyInit.KEYVERSION + "\","
					+ "\"clientVersion\":" + "\""
					+ PropertyInit.CLIENTVERSION + "\"," + "\"itemCode\":"
					+ "\"" + PropertyInit.ITEMCODE + "\"," + "\"merId\":"
					+ "\""+ merId + "\"," + "\"orderId\":"
					+ "\""+ orderId + "\"," + "\"payMoney\":"+ "\""
					+ payMoney + "\"," + "\"productName\":" + "\""+ productName +"\","
					+ "\"gameAccount\":"+ "\"" +gameAccount+ "\","
					+ "\"returnUrl\":"+ "\"" +returnUrl+ "\","
					+ "\"privateField\":" + "\""+ privateField +"\","
					+ "\"md5String\":" + "\""+ md5String +"\""
					+ "}";		
			// Stays empty if the request fails, which HandlerRecharge treats as a network error.
			String result = "";// HTTP请求返回的数据
			try
			{
				 URL url = new URL("https://pay3.cardpay.example/interface/version3/plugin/initialization.aspx");
		         HttpURLConnection  conn=(HttpURLConnection )url.openConnection();
		         conn.setRequestProperty("accept", "/");
		         conn.setRequestProperty("connection", "Keep-Alive");
		         conn.setRequestProperty("user-agent","Mozilla/4.0(compatible;MSIE 6.0;Windows NT 5.1;SV1)");	
		         // Only the connect wait is limited, to 5 seconds; no read timeout is set here,
		         // unlike the 20 seconds in ThreadSure.
		         conn.setConnectTimeout(5000);
		         conn.setRequestMethod("POST");
		         // Output must be enabled before getOutputStream can carry the POST body.
		         conn.setDoOutput(true);
		         conn.setDoInput(true);
		         conn.connect();

			     try (OutputStream os=conn.getOutputStream())
			     {
			         // getBytes() uses the platform default charset, which is UTF-8 on Android.
			         os.write(recharge.getBytes());
			         os.flush();
			     }
			     
			     try (BufferedReader in=new BufferedReader(new InputStreamReader(conn.getInputStream())))
			     {
			         String line;
			         while ((line=in.readLine())!=null) 
			         {
			            // Each line is prefixed with a newline, so the result starts with "\n";
			            // JSONObject skips that leading whitespace when parsing.
			            result=result+"\n"+line;
			         }
			     }
			     // URL-decoding happens after reading, so percent escapes are expanded and any '+'
			     // becomes a space before the JSON is parsed.
			     result = URLDecoder.decode(result, "utf-8");
			}
			 catch (IOException e) {
		         // The exception is only printed; the message is still sent, so the handler runs
		         // and dismisses the progress dialog.
		         e.printStackTrace();
			}
			Message msg = new Message();// 发送信息
			Bundle data = new Bundle();// 定义消息内容
			data.putString("result", result);// 将字符串整理到数据中，方便访问
			msg.setData(data);// 将数据整理到消息中
			// Hands the reply to the main thread; the worker itself never touches views.
			handlerRecharge.sendMessage(msg);// 将包裹好的信息发送出去
		}
	}
	
	class HandlerRecharge extends Handler// 获取数据信息，传递值判断
	{
		
		@SuppressLint("SimpleDateFormat")
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);// 传递信息和数据
			Bundle data = msg.getData();// 获取数据包裹的内容
			// The raw reply is kept in the shared Property.RS, which HandlerSure later overwrites.
			Property.RS = data.getString("result");// 获取返回值并赋值到RS中
			// Dismissed before any parsing, so every branch, failures included, closes the dialog
			// Property.Dialog showed in onCreate.
			Property.dialog.dismiss(); // 关闭进度条窗口，卸载当前进度条动画

			if (Property.RS!= null
					&& !Property.RS.equals(""))
			{
				try {
					// getString throws JSONException when returnCode, returnMsg or pluginPublicKey
					// is absent, which leads to the network-error toast and closes the screen.
					JSONObject return_recharge = new JSONObject(Property.RS);
					Property.RETURNCODE_VALUE = return_recharge.getString("returnCode");
					Property.RETURNMSG_VALUE = return_recharge.getString("returnMsg");
					Property.PLUGINPUBLICKEY_VALUE = return_recharge.getString("pluginPublicKey");
					byte[] byteresult = Base64Utils.decode(Property.PLUGINPUBLICKEY_VALUE);
					String resultstring = new String(byteresult);
		
					// Only "0000" fills the screen; any other code shows the server's returnMsg
					// and finishes without setResult, so the caller receives RESULT_CANCELED with
					// no data.
					if (Property.RETURNCODE_VALUE.equals("0000"))
					{
						intents();
					}else
					{
						Toast.makeText(MobileGameRechargeMain.this, Property.RETURNMSG_VALUE, Toast.LENGTH_LONG).show();
						finish();
						
					}
				
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(MobileGameRechargeMain.this, "网络连接异常", Toast.LENGTH_LONG).show();
					finish();
				} catch (UnsupportedEncodingException e) {
					// Only printed: the dialog is already gone and the screen stays open without
					// intents() having filled it.
					e.printStackTrace();
				}
			
				
			}else
			{
				Toast.makeText(MobileGameRechargeMain.this, "网络连接异常", Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}
	
	// /*====================创建一个http的post方法 sure======================*/
	class ThreadSure implements Runnable
	{
	/**
	 * Builds the card submission: it reads the chosen face value, card number and password into
	 * Property, maps the operator text to a code, encrypts each field, posts the JSON and sends
	 * the reply to HandlerSure.
	 */
	@Override
	public void run()
	{//充值金额，充值卡号，充值卡密码
		Property.CZMONEY = selectrechargemoney_edit.getText().toString().trim();
		Property.RECHARGECARD_NUMBER = rechargecardnumber_edit.getText().toString().trim();
		Property.RECHARGECARD_PASSWORD = rechargecardpassw_edit.getText().toString().trim();
		//选择的运营商值，传送给服务器
		if(selectoperator_edit.getText().toString().equals("中国移动"))
		{
			// Codes follow selectoperator_list order; text matching none of the three leaves
			// OPERATOR at its previous value.
			Property.OPERATOR = "0";
		}else if(selectoperator_edit.getText().toString().equals("中国联通"))
		{
			Property.OPERATOR = "1";
		}else if(selectoperator_edit.getText().toString().equals("中国电信"))
		{
			Property.OPERATOR = "2";
		}
		// The literal version and verifyType values are encrypted the same way as the data fields.
		String version = RSAUtil.rsaGetPublicKey(Property.PUBLICKEY, "3");
		String merId = RSAUtil.rsaGetPublicKey(Property.PUBLICKEY, Property.MERID);
		// 元转换为分，四舍五入避免浮点误差
		Double moneyDouble = (double) Math.round(Double.parseDouble(Property.MONEYSTRINGS)*100);
		// Yuan to fen: "0.29" times 100 gives 28.999999999999996, Math.round makes it 29, toString
		// gives "29.0", and cutting at the '.' leaves "29".
		String moneyString = moneyDouble.toString();
		moneyString = moneyString.substring(0, moneyString.indexOf("."));
		String payMoney = RSAUtil.rsaGetPublicKey(Property.PUBLICKEY,""+ moneyString);
		String orderId = RSAUtil.rsaGetPublicKey(Property.PUBLICKEY,""+ Property.ORDERID);
		String returnUrl = RSAUtil.rsaGetPublicKey(Property.PUBLICKEY, Property.RETURNURL);
		// Face value, card number and password travel as one '@'-joined string, such as
		// "50@number@password", encrypted as a single field.
		String cardInfo = RSAUtil.rsaGetPublicKey(Property.PUBLICKEY, Property.CZMONEY+"@"+ Property.RECHARGECARD_NUMBER+"@"+Property.RECHARGECARD_PASSWORD);  
		String merUserName = RSAUtil.rsaGetPublicKey(Property.PUBLICKEY, Property.GAMEACCOUNT);
		String merUserMail = RSAUtil.rsaGetPublicKey(Property.PUBLICKEY, Property.PRODUCTNAME);
		String privateField = RSAUtil.rsaGetPublicKey(Property.PUBLICKEY, Property.PRIVATEFIELD);
		String verifyType = RSAUtil.rsaGetPublicKey(Property.PUBLICKEY, "1");
		String cardTypeCombine = RSAUtil.rsaGetPublicKey(Property.PUBLICKEY, ""+Property.OPERATOR);
	
		String sure = "{" + "\"version\":" + "\"" + version
				+ "\"," + "\"merId\":" + "\""
				+ merId + "\"," + "\"payMoney\":"
				+ "\"" + payMoney + "\","
				+ "\"orderId\":" + "\""
				+ orderId + "\"," + "\"returnUrl\":"
				+ "\"" + returnUrl + "\","
				+ "\"cardInfo\":" + "\""
				+ cardInfo + "\"," + "\"merUserName\":"
				+ "\"" + merUserName + "\","
				+ "\"merUserMail\":" + "\""
				+ merUserMail + "\"," + "\"privateField\":"
				+ "\"" + privateField + "\","
				+ "\"verifyType\":" + "\""
				+ verifyType + "\"," + "\"cardTypeCombine\":"
				+ "\"" + cardTypeCombine + "\"" +
				"}";	
		String result = "";// HTTP请求返回的数据
		try
		{
			URL url = new URL("https://pay3.cardpay.example/interface/version3/plugin/entry.aspx");
			HttpURLConnection  conn=(HttpURLConnection )url.openConnection();
			// Connect and read are both capped at 20 seconds; a timeout raises an IOException,
			// which is caught below.
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setInstanceFollowRedirects(true);
			// Attaches the value held in Property.sessionId as the Cookie header.
			conn.setRequestProperty("Cookie", Property.sessionId);
			conn.connect();
			try (OutputStream os=conn.getOutputStream())
			{
				os.write(sure.getBytes()); 
				os.flush();
			}
		     
			try (BufferedReader in=new BufferedReader(new InputStreamReader(conn.getInputStream())))
			{
				String line="";
				while ((line=in.readLine())!=null) 
				{
					// Newlines are stripped after each append, so a multi-line reply collapses
					// into one string such as "200", which HandlerSure compares as a whole.
					result = result+"\n"+line;
					result = result.replace("\\s", "");//去掉字面字符串"\s"
					result = result.replace("\n", "");//去掉获取的回车
							
				}
			}
	         
		}
		catch (IOException e) {
	        // As in ThreadRecharge, a failure still sends whatever was read, empty if nothing
	        // arrived, and the handler then shows the network error.
	        e.printStackTrace();
			}
		Message msg = new Message();// 发送信息
		Bundle data = new Bundle();// 定义消息内容
		data.putString("result", result);// 将字符串整理到数据中，方便访问
		msg.setData(data);// 将数据整理到消息中
		handlerSure.sendMessage(msg);// 将包裹好的信息发送出去
	}
}

/**
 * Runs on the main thread and maps the entry reply: "200" or "908" opens the result screen, each
 * listed error code shows its toast, and any unlisted value shows nothing and leaves the form
 * unchanged.
 */
class HandlerSure extends Handler// 获取数据信息，传递值判断
{	
	
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);// 传递信息和数据
		Bundle data = msg.getData();// 获取数据包裹的内容
		Property.RS = data.getString("result");// 获取返回值并赋值到RS中
		// Dismisses the dialog shown by onClick before branching, so it closes on every reply.
		Property.dialog.dismiss(); // 关闭进度条窗口，卸载当前进度条动画

		if (Property.RS!= null && !Property.RS.equals(""))
		{
			if (Property.RS.equals("200")|| Property.RS.equals("908"))//接口调用成功
			{
				// Overwrites the intent field that intenta() stored.
				intent = new Intent();
				intent.setClass(MobileGameRechargeMain.this,
						MobileRecharging.class);
				// The bundle passes the order fields plus the operator, face value, card number
				// and password as typed to MobileRecharging.
				Bundle data1 = new Bundle();
				data1.putString("merID", Property.MERID);
				data1.putString("orderId", Property.ORDERID);
				data1.putString("payMoney", Property.PAYMONEY);
				data1.putString("productName", Property.PRODUCTNAME);
				data1.putString("gameAccount", Property.GAMEACCOUNT);
				data1.putString("returnUrl",  Property.RETURNURL);
				data1.putString("privateField",  Property.PRIVATEFIELD);
				data1.putString("plrechargemoney_edit",
						Property.CZMONEY);
				data1.putString("selectoperator_edit", selectoperator_edit
						.getText().toString().trim());
				data1.putString("selectrechargemoney_edit",
						selectrechargemoney_edit.getText()
								.toString().trim());
				data1.putString("rechargecardnumber_edit",
						rechargecardnumber_edit.getText()
								.toString().trim());
				data1.putString("rechargecardpassw_edit",
						rechargecardpassw_edit.getText()
						.toString().trim());
				intent.putExtras(data1);
				// Opened for a result with request code 1.
				startActivityForResult(intent, 1);// 转入第二个界面

			}else if (Property.RS.equals("101"))
			{
				Toast.makeText(MobileGameRechargeMain.this, "md5 验证失败",Toast.LENGTH_LONG).show();
			}else if (Property.RS.equals("102"))
			{
				Toast.makeText(MobileGameRechargeMain.this, "订单号重复",Toast.LENGTH_LONG).show();
			}else if (Property.RS.equals("104"))
			{				
				Toast.makeText(MobileGameRechargeMain.this, "序列号，密码简单验证失败",Toast.LENGTH_LONG).show();
			}else if (Property.RS.equals("105"))
			{
				Toast.makeText(MobileGameRechargeMain.this, "该充值卡已提交，正在处理中，不必再次提交",Toast.LENGTH_LONG).show();
			}else if (Property.RS.equals("106"))
			{
				Toast.makeText(MobileGameRechargeMain.this, "系统繁忙，暂停提交",Toast.LENGTH_LONG).show();
			}else if (Property.RS.equals("107"))
			{
				Toast.makeText(MobileGameRechargeMain.this, "多次支付卡内余额不足",Toast.LENGTH_LONG).show();
			}else if (Property.RS.equals("108"))
			{
				Toast.makeText(MobileGameRechargeMain.this, "此卡之前被处理完毕验证失败，不再继续处理",Toast.LENGTH_LONG).show();
			}else if (Property.RS.equals("109"))
			{
				Toast.makeText(MobileGameRechargeMain.this, "RSA 解密失败",Toast.LENGTH_LONG).show();
			}else if (Property.RS.equals("902"))
			{
				Toast.makeText(MobileGameRechargeMain.this, "商户参数不全",Toast.LENGTH_LONG).show();
			}else if (Property.RS.equals("903"))
			{
				Toast.makeText(MobileGameRechargeMain.this, "商户 ID 不存在",
						Toast.LENGTH_LONG).show();
			}else if (Property.RS.equals("904"))
			{
				Toast.makeText(MobileGameRechargeMain.this, "商户没有激活", Toast.LENGTH_LONG).show();
			}else if (Property.RS.equals("905"))
			{
				Toast.makeText(MobileGameRechargeMain.this, "商户没有使用该接口的权限", Toast.LENGTH_LONG).show();
			}else if (Property.RS.equals("906"))
			{
				Toast.makeText(MobileGameRechargeMain.this, "商户没有设置密钥(privateKey)", Toast.LENGTH_LONG).show();
			}else if (Property.RS.equals("910"))
			{
				Toast.makeText(MobileGameRechargeMain.this, "服务器返回地址，不符合规范", Toast.LENGTH_LONG).show();
			}else if (Property.RS.equals("911"))
			{
				Toast.makeText(MobileGameRechargeMain.this, "订单号，不符合规范", Toast.LENGTH_LONG).show();
			}else if (Property.RS.equals("912"))
			{
				Toast.makeText(MobileGameRechargeMain.this, "非法订单", Toast.LENGTH_LONG).show();
			}else if (Property.RS.equals("913"))
			{
				Toast.makeText(MobileGameRechargeMain.this, "该地方卡暂时不支持", Toast.LENGTH_LONG).show();
			}else if (Property.RS.equals("914"))
			{
				Toast.makeText(MobileGameRechargeMain.this, "支付金额非法", Toast.LENGTH_LONG).show();
			}else if (Property.RS.equals("915"))
			{
				Toast.makeText(MobileGameRechargeMain.this, "充值金额大于充值卡面额", Toast.LENGTH_LONG).show();
			}else if (Property.RS.equals("916"))
			{
				Toast.makeText(MobileGameRechargeMain.this, "商户不支持该充值卡的支付", Toast.LENGTH_LONG).show();
			}else if (Property.RS.equals("917"))
			{
				Toast.makeText(MobileGameRechargeMain.this, "参数格式不正确", Toast.LENGTH_LONG).show();
			}else if (Property.RS.equals("0"))
			{
				Toast.makeText(MobileGameRechargeMain.this, "网络连接失败", Toast.LENGTH_LONG).show();
			}else if (Property.RS.equals("999"))
			{
				Toast.makeText(MobileGameRechargeMain.this, "请重新输入充值卡密码", Toast.LENGTH_LONG).show();
			}
		}else
		{
			// An empty or missing reply means the request failed or returned nothing; unlike
			// HandlerRecharge, the screen stays open so the user can submit again.
			Toast.makeText(MobileGameRechargeMain.this, "网络连接异常",
					Toast.LENGTH_LONG).show();
		}

	}
}
}
