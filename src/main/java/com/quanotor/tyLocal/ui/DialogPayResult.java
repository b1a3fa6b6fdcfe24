/*
 * Builds a payment-result dialog entirely in code, with no layout resource: a title bar with a
 * logo, then a scrolling column holding a success or failure message, a close button, a
 * support-number line and a spacer. The constructor only stores the context and handler and
 * removes the title, so init must run before the dialog is shown, because init sizes the window
 * and sets the content. Pressing close dismisses the dialog and posts a message with what 7 to the
 * handler, while the back key only dismisses it and posts nothing.
 */
package com.quanotor.tyLocal.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class DialogPayResult extends Dialog implements View.OnClickListener {
	// 灰色字体
	private final int grayColor = Color.parseColor("#7a7a7a");
	// 蓝色字体
	private final int blueColor = Color.parseColor("#00baff");

	private Context context;
	/**
	 * Points to this same instance; init uses it to reach the context and to register this dialog
	 * as the close button's click listener.
	 */
	private DialogPayResult dialog;

	/**
	 * Receives the close message in onClick; it must not be null when the close button is pressed.
	 */
	private Handler handler;

	/**
	 * Kept as a field so onClick can tell the close button apart by identity.
	 */
	private Button closeButton;

	public DialogPayResult(Context context, Handler handler) {
		super(context);
		this.context = context;
		this.handler = handler;
		dialog = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * Callers replace these params with paramsFP2, so the 10dp top margin set here is lost; what
	 * remains is the vertical-centre gravity.
	 */
	private RelativeLayout createRowLayout() {
		RelativeLayout layout = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, UiTools.dipToPx(context, 10), 0, 0);
		layout.setLayoutParams(layoutParams);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		return layout;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The key action is not checked, so both the key-down and key-up events of a back press
		// call dismiss before the event goes on to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			dismiss();
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * The name is resolved by Class.getResourceAsStream against the classpath, relative to this
	 * class's package unless it starts with a slash; an IOException, which only closing the stream
	 * can raise here, yields null.
	 */
	protected Bitmap getBitmapByResourceName(String name) {
		try (InputStream in = this.getClass().getResourceAsStream(name)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void init(boolean isSuccess, String orderResult) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The window takes 60% of the width in landscape and 90% in portrait, and 95% of the
		// height in both; for example, 1920x1080 gives 1152x1026, and 1080x1920 gives 972x1824.
		if (dm.widthPixels > dm.heightPixels) {
			lp.width = (int) (dm.widthPixels * 0.6f);
			lp.height = (int) (dm.heightPixels * 0.95f);
		} else {
			lp.width = (int) (dm.widthPixels * 0.90000004f);
			lp.height = (int) (dm.heightPixels * 0.95f);
		}
		lp.gravity = Gravity.CENTER;
		getWindow().setAttributes(lp);
		getWindow().setBackgroundDrawable(new ColorDrawable(0xffffff));// 设置对话框以外的背景为透明
		setCanceledOnTouchOutside(false);// 点击窗口以外不会撤销窗口
		// 内容
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				lp.width,// 宽度
				LinearLayout.LayoutParams.WRAP_CONTENT);// 高度
		// Its width is set to lp.width, so the content fills the window width computed above.
		LinearLayout mainLayout = new LinearLayout(context);
		mainLayout.setLayoutParams(layoutParams);
		mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mainLayout.setOrientation(LinearLayout.VERTICAL);

		NinePatchDrawable np = UiTools.getNinePatchDrawable(UiTools
				.getAssetBitmap(context, "ctestore1/main_bg.9.png"));
		mainLayout.setBackgroundDrawable(np);

		RelativeLayout relativeLayout = new RelativeLayout(context);
		NinePatchDrawable np1 = UiTools.getNinePatchDrawable(UiTools
				.getAssetBitmap(context, "ctestore1/titlebg.9.png"));
		relativeLayout.setBackgroundDrawable(np1);
		RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				UiTools.dipToPx(context, 59));
		relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

		ImageView imageView = new ImageView(context);

		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
				UiTools.dipToPx(context, 102), UiTools.dipToPx(context, 41));
		imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		imageParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		// Raw pixels, not converted through UiTools.dipToPx like the other margins.
		imageParams.leftMargin = 10;
		imageView.setImageBitmap(UiTools.getAssetBitmap(context, "ctestore1/logo.png"));
		imageView.setLayoutParams(imageParams);
		relativeLayout.addView(imageView);

		relativeLayout.setLayoutParams(relativeLayoutParams);
		// The scroll view's BELOW rule refers to id 1, so the title bar and that rule must keep
		// the same id.
		relativeLayout.setId(1);

		LinearLayout scrollLayout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		ScrollView scrollView = new ScrollView(context);
		RelativeLayout.LayoutParams scrollViewparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		scrollViewparams.topMargin = 10;
		scrollViewparams.addRule(RelativeLayout.BELOW, 1);
		scrollView.setLayoutParams(scrollViewparams);
		scrollLayout.setLayoutParams(layoutParams1);
		scrollLayout.setOrientation(LinearLayout.VERTICAL);

		scrollView.addView(scrollLayout);

		LinearLayout.LayoutParams paramsFP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		int margin = UiTools.dipToPx(dialog.context, 10);
		int margin_half = UiTools.dipToPx(dialog.context, 5);
		paramsFP.setMargins(margin, margin, margin, margin_half);
		LinearLayout.LayoutParams paramsFP2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// This single params object is shared by the message, button and service rows: 10dp side
		// margins and a 5dp top margin.
		paramsFP2.setMargins(margin, margin_half, margin, 0);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);// 文字居中
		titleParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);// 文字居中

		RelativeLayout rl1 = new RelativeLayout(dialog.context);
		rl1.setLayoutParams(paramsFP2);
		scrollLayout.addView(rl1);
		TextView msg2 = new TextView(dialog.context);
		// Success shows fixed thank-you text; failure shows "payment failed" followed by
		// orderResult when that string is non-empty, or on its own when it is null or empty.
		if(isSuccess){
			msg2.setText("支付成功，感谢您使用天翼空间手机话费支付功能，您所购买的产品将立即生效，包月类业务有效期按自然月进行计算。");
		}else{
			if(!TextUtils.isEmpty(orderResult)){
				msg2.setText("支付失败，"+orderResult);
			}else{
				msg2.setText("支付失败");
			}
		}
		msg2.setTextColor(grayColor);
		msg2.setLayoutParams(titleParams);
		msg2.setTextSize(14);
		rl1.addView(msg2);

		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				lp.width, (int) (lp.height * 9 / (35f)));
		RelativeLayout rl2 = createRowLayout();
		rl2.setLayoutParams(paramsFP2);
		LinearLayout.LayoutParams loginParams = new LinearLayout.LayoutParams(
				(int) (buttonParams.width * 0.8),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		loginParams.setMargins(margin, margin_half, margin, 0);

		closeButton = new Button(dialog.context);

		RelativeLayout.LayoutParams closeElementParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		closeElementParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);// 文字居中
		closeElementParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);// 文字居中

		closeButton.setLayoutParams(closeElementParams);
		closeButton.setText("关闭");
		closeButton.setTextColor(Color.WHITE);
		// Because the dialog itself is the listener, clicks arrive in onClick below.
		closeButton.setOnClickListener(dialog);

		StateListDrawable labelDrawable = new StateListDrawable();
		NinePatchDrawable np_n = UiTools.getNinePatchDrawable(UiTools.getAssetBitmap(
				dialog.context, "ctestore1/btn_n.9.png"));

		NinePatchDrawable np_p = UiTools.getNinePatchDrawable(UiTools.getAssetBitmap(
				dialog.context, "ctestore1/btn_p.9.png"));

		// StateListDrawable uses the first state set that matches, and the empty set matches every
		// state, so the pressed image has to be added before the default one or it would never be
		// shown.
		labelDrawable.addState(new int[] { android.R.attr.state_pressed }, np_p);
		labelDrawable.addState(new int[] {}, np_n);

		closeButton.setBackgroundDrawable(labelDrawable);
		rl2.addView(closeButton);
		scrollLayout.addView(rl2);

		RelativeLayout serviceRelativeLayout = createRowLayout();
		serviceRelativeLayout.setLayoutParams(paramsFP2);

		RelativeLayout.LayoutParams serviceParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		serviceParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);// 文字居中
		serviceParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);// 文字居中

		TextView serviceTextView = new TextView(dialog.context);
		serviceTextView.setText("客服电话：4001234567");
		serviceTextView.setTextColor(grayColor);
		serviceTextView.setTextSize(12);
		serviceTextView.setLayoutParams(serviceParams);

		serviceRelativeLayout.addView(serviceTextView);

		scrollLayout.addView(serviceRelativeLayout);

		// This row holds no views; it only adds 10dp of space below the service line.
		LinearLayout rl4 = new LinearLayout(dialog.context);
		LinearLayout.LayoutParams evaluateParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		evaluateParams.setMargins(0, UiTools.dipToPx(dialog.context, 10), 0, 0);

		rl4.setLayoutParams(evaluateParams);
		rl4.setGravity(Gravity.CENTER_VERTICAL);
		scrollLayout.addView(rl4);
		
		
		// Adding the title bar before the scroll view puts the logo above the message rows in the
		// vertical layout.
		mainLayout.addView(relativeLayout);
		mainLayout.addView(scrollView);

		// Passing layoutParams keeps the content width equal to the window width set earlier, with
		// the height wrapping the content.
		setContentView(mainLayout, layoutParams);
	}

	@Override
	public void onClick(View v) {
		if (v == closeButton) {
			// The dialog is dismissed before the handler is notified, so whatever the handler does
			// runs after the dialog has closed.
			dismiss();
			// The object is always an empty string.
			Message msg = new Message();
			msg.obj = "";
			// The handler tells this event apart by its what value.
			msg.what = 7;
			handler.sendMessage(msg);
		}
	}
}
