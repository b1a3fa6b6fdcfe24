/*
 * Builds the charge-success screen entirely in code. PaymentActivity.ui_horizontal picks one of
 * two layouts. Both show a success image, a thanks message and a back button in a vertical column.
 * The vertical layout also puts a row of four step indicators on top, with the last step in red.
 * Drawables and strings are found by name through ResourceTool. After either branch the
 * constructor sets the shared thanks text and the back button listener, so both branches must
 * assign those two fields.
 */
package com.velvovio.paymentmainactivity_sms;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ChargeSuccessLayout extends LinearLayout {
	/**
	 * The hosting activity, used as the context for every child view and resource lookup.
	 */
	Activity activity;
	private LinearLayout stepsLayout;
	/**
	 * The step icons and labels are only assigned in the vertical branch and stay null when the
	 * horizontal layout is used.
	 */
	private ImageView step1Icon, step2Icon, step3Icon, step4Icon;
	private TextView step1Label, step2Label, step3Label, step4Label;
	private TextView thanksText;
	private Button backButton;

	public ChargeSuccessLayout(Activity context) {
		super(context);
		this.activity = context;
		// The static flag is read once, at construction, so changing it later does not rebuild an
		// existing instance.
		if (PaymentActivity.ui_horizontal) {
			// horizontal
			LinearLayout linearLayout1 = new LinearLayout(activity);
			// The single child fills this layout, and its centred gravity keeps the image, text
			// and button together in the middle of the screen.
			LayoutParams layoutLayoutParams11 = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			linearLayout1.setLayoutParams(layoutLayoutParams11);
			linearLayout1.setOrientation(LinearLayout.VERTICAL);
			linearLayout1.setGravity(Gravity.CENTER);

			ImageView successImageView1 = new ImageView(activity);
			LinearLayout.LayoutParams successIvLayoutParams11 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			successIvLayoutParams11.setMargins(0,
					DensityUtil.dipToPx(activity, 10), 0, 0);
			successImageView1.setLayoutParams(successIvLayoutParams11);
			// The success image is set as a background, so the view takes its size from the
			// drawable under WRAP_CONTENT.
			successImageView1.setBackgroundResource(ResourceTool
					.GetResourceId(activity, "linkpay_chenggong", "drawable"));
			linearLayout1.addView(successImageView1);

			thanksText = new TextView(activity);
			LinearLayout.LayoutParams thankLayoutParams11 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			thanksText.setLayoutParams(thankLayoutParams11);
			// There is no bottom padding, so the gap below the text comes only from the back
			// button's top margin.
			thanksText.setPadding(DensityUtil.dipToPx(activity, 10),
					DensityUtil.dipToPx(activity, 10),
					DensityUtil.dipToPx(activity, 10), 0);
			thanksText.setTextColor(Color.parseColor("#666666"));
			thanksText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			linearLayout1.addView(thanksText);

			backButton = new Button(activity);
			// The button has a fixed 200 by 50 size, converted through DensityUtil, not a size
			// that wraps its text.
			LinearLayout.LayoutParams backButtonHLayoutParams11 = new LinearLayout.LayoutParams(
					DensityUtil.dipToPx(activity, 200),
					DensityUtil.dipToPx(activity, 50));
			backButtonHLayoutParams11.setMargins(0,
					DensityUtil.dipToPx(activity, 10), 0, 0);
			backButton.setLayoutParams(backButtonHLayoutParams11);
			backButton.setBackgroundResource(ResourceTool.GetResourceId(
					activity, "linkpay_paymentbutton_selector", "drawable"));
			backButton.setGravity(Gravity.CENTER);
			backButton.setText(ResourceTool.GetResourceId(activity,
					"linkpay_back_game", "string"));
			backButton.setTextColor(Color.WHITE);
			backButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			linearLayout1.addView(backButton);
			// This column is the only child added in the horizontal branch.
			this.addView(linearLayout1);
		} else {
			// vertical
			LinearLayout linearLayout = new LinearLayout(activity);
			LayoutParams layoutLayoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// These margins are raw pixel values and are not passed through DensityUtil, unlike
			// the other spacing in this class.
			layoutLayoutParams.setMargins(15, 20, 15, 0);
			linearLayout.setLayoutParams(layoutLayoutParams);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			// Gravity is only horizontal here, so the content starts at the top instead of being
			// centred vertically as in the horizontal branch.
			linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

			// steps
			stepsLayout = new LinearLayout(activity);
			RelativeLayout.LayoutParams stepsLayoutRelativeLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			stepsLayoutRelativeLayoutParams.addRule(RelativeLayout.BELOW, 10001);
			// The literal ids on this container and on the step icons let sibling views in a
			// RelativeLayout refer to them with BELOW rules.
			stepsLayout.setId(10025);
			stepsLayout.setLayoutParams(stepsLayoutRelativeLayoutParams);

			// 1
			RelativeLayout relativeLayout1 = new RelativeLayout(activity);
			// A width of 0 with weight 1.0 on each of the four cells splits the row into equal
			// quarters, whatever the label lengths.
			LinearLayout.LayoutParams relativeLayout1LayoutParams = new LinearLayout.LayoutParams(
					0, LayoutParams.WRAP_CONTENT, 1.0f);
			// Only the first cell has this bottom margin, and it sets the height of the whole row.
			relativeLayout1LayoutParams.setMargins(0, 0, 0,
					DensityUtil.dipToPx(activity, 10));
			relativeLayout1.setLayoutParams(relativeLayout1LayoutParams);
			step1Icon = new ImageView(activity);
			step1Icon.setScaleType(ScaleType.CENTER_INSIDE);
			// The label's BELOW rule points at this id, so the id and the rule must stay equal if
			// either is changed.
			step1Icon.setId(10016);
			step1Icon.setPadding(0, DensityUtil.dipToPx(activity, 6),
					DensityUtil.dipToPx(activity, 3),
					DensityUtil.dipToPx(activity, 8));
			// The fixed icon height comes from PaymentActivity.stepIconHeight, truncated to int.
			// The parent RelativeLayout keeps the width and height from these params.
			LinearLayout.LayoutParams step1IconLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, (int) PaymentActivity.stepIconHeight);
			step1Icon.setLayoutParams(step1IconLayoutParams);
			// The background draws the step's segment of the progress bar: left, middle or right.
			// The foreground image is the step's state marker.
			step1Icon.setBackgroundResource(ResourceTool.GetResourceId(activity,
					"linkpay_step_left", "drawable"));
			step1Icon.setImageResource(ResourceTool.GetResourceId(activity,
					"linkpay_over", "drawable"));
			step1Label = new TextView(activity);
			RelativeLayout.LayoutParams label1LayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			label1LayoutParams.addRule(RelativeLayout.BELOW, 10016);
			label1LayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			step1Label.setLayoutParams(label1LayoutParams);
			step1Label.setText(ResourceTool.GetResourceId(activity,
					"linkpay_step_1_text", "string"));
			step1Label.setGravity(Gravity.CENTER_HORIZONTAL);
			// A size with no unit is taken in scaled pixels.
			step1Label.setTextSize(12);
			step1Label.setTextColor(Color.parseColor("#646464"));
			relativeLayout1.addView(step1Icon);
			relativeLayout1.addView(step1Label);
			// 2
			RelativeLayout relativeLayout2 = new RelativeLayout(activity);
			LinearLayout.LayoutParams relativeLayout2LayoutParams = new LinearLayout.LayoutParams(
					0, LayoutParams.WRAP_CONTENT, 1.0f);
			relativeLayout2.setLayoutParams(relativeLayout2LayoutParams);
			step2Icon = new ImageView(activity);
			step2Icon.setScaleType(ScaleType.CENTER_INSIDE);
			step2Icon.setId(10018);
			step2Icon.setPadding(0, DensityUtil.dipToPx(activity, 6),
					DensityUtil.dipToPx(activity, 3),
					DensityUtil.dipToPx(activity, 8));
			LinearLayout.LayoutParams step2IconLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, (int) PaymentActivity.stepIconHeight);
			step2Icon.setLayoutParams(step2IconLayoutParams);
			step2Icon.setBackgroundResource(ResourceTool.GetResourceId(activity,
					"linkpay_step_main", "drawable"));
			// Steps one to three share the same marker drawable; only step four uses a different
			// one.
			step2Icon.setImageResource(ResourceTool.GetResourceId(activity,
					"linkpay_over", "drawable"));
			step2Label = new TextView(activity);
			RelativeLayout.LayoutParams label2LayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			label2LayoutParams.addRule(RelativeLayout.BELOW, 10018);
			label2LayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			step2Label.setLayoutParams(label2LayoutParams);
			step2Label.setText(ResourceTool.GetResourceId(activity,
					"linkpay_step_2_text", "string"));
			step2Label.setGravity(Gravity.CENTER_HORIZONTAL);
			step2Label.setTextSize(12);
			step2Label.setTextColor(Color.parseColor("#646464"));
			relativeLayout2.addView(step2Icon);
			relativeLayout2.addView(step2Label);
			// 3
			RelativeLayout relativeLayout3 = new RelativeLayout(activity);
			LinearLayout.LayoutParams relativeLayout3LayoutParams = new LinearLayout.LayoutParams(
					0, LayoutParams.WRAP_CONTENT, 1.0f);
			relativeLayout3.setLayoutParams(relativeLayout3LayoutParams);
			step3Icon = new ImageView(activity);
			step3Icon.setScaleType(ScaleType.CENTER_INSIDE);
			// The ids 10016, 10018, 10020 and 10022 are unique within this screen, and each is
			// reused only by the BELOW rule of its own label.
			step3Icon.setId(10020);
			step3Icon.setPadding(0, DensityUtil.dipToPx(activity, 6),
					DensityUtil.dipToPx(activity, 3),
					DensityUtil.dipToPx(activity, 8));
			LinearLayout.LayoutParams step3IconLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, (int) PaymentActivity.stepIconHeight);
			step3Icon.setLayoutParams(step3IconLayoutParams);
			step3Icon.setBackgroundResource(ResourceTool.GetResourceId(activity,
					"linkpay_step_main", "drawable"));

			step3Icon.setImageResource(ResourceTool.GetResourceId(activity,
					"linkpay_over", "drawable"));
			step3Label = new TextView(activity);
			RelativeLayout.LayoutParams label3LayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			label3LayoutParams.addRule(RelativeLayout.BELOW, 10020);
			label3LayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			step3Label.setLayoutParams(label3LayoutParams);
			step3Label.setText(ResourceTool.GetResourceId(activity,
					"linkpay_step_3_text", "string"));
			step3Label.setGravity(Gravity.CENTER_HORIZONTAL);
			step3Label.setTextSize(12);
			step3Label.setTextColor(Color.parseColor("#646464"));
			relativeLayout3.addView(step3Icon);
			relativeLayout3.addView(step3Label);
			// 4
			RelativeLayout relativeLayout4 = new RelativeLayout(activity);
			LinearLayout.LayoutParams relativeLayout4LayoutParams = new LinearLayout.LayoutParams(
					0, LayoutParams.WRAP_CONTENT, 1.0f);
			relativeLayout4.setLayoutParams(relativeLayout4LayoutParams);
			step4Icon = new ImageView(activity);
			step4Icon.setScaleType(ScaleType.CENTER_INSIDE);
			step4Icon.setId(10022);
			step4Icon.setPadding(0, DensityUtil.dipToPx(activity, 6),
					DensityUtil.dipToPx(activity, 3),
					DensityUtil.dipToPx(activity, 8));
			LinearLayout.LayoutParams step4IconLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, (int) PaymentActivity.stepIconHeight);
			step4Icon.setLayoutParams(step4IconLayoutParams);
			// The last cell uses the right-end segment, which closes the bar started by the left
			// segment in cell one.
			step4Icon.setBackgroundResource(ResourceTool.GetResourceId(activity,
					"linkpay_step_right", "drawable"));

			step4Icon.setImageResource(ResourceTool.GetResourceId(activity,
					"linkpay_four_b", "drawable"));
			step4Label = new TextView(activity);
			RelativeLayout.LayoutParams label4LayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			label4LayoutParams.addRule(RelativeLayout.BELOW, 10022);
			label4LayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			step4Label.setLayoutParams(label4LayoutParams);
			step4Label.setText(ResourceTool.GetResourceId(activity,
					"linkpay_step_4_text", "string"));
			// Unlike the other three labels, this one sets no gravity and is coloured red to mark
			// the current step.
			step4Label.setTextSize(12);
			step4Label.setTextColor(Color.RED);
			relativeLayout4.addView(step4Icon);
			relativeLayout4.addView(step4Label);
			// The order of these calls fixes the left-to-right order of the steps.
			stepsLayout.addView(relativeLayout1);
			stepsLayout.addView(relativeLayout2);
			stepsLayout.addView(relativeLayout3);
			stepsLayout.addView(relativeLayout4);
			linearLayout.addView(stepsLayout);

			// success
			ImageView successImageView = new ImageView(activity);
			LinearLayout.LayoutParams successIvLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			successIvLayoutParams.setMargins(0,
					DensityUtil.dipToPx(activity, 10), 0, 0);
			successImageView.setLayoutParams(successIvLayoutParams);
			// The rest of this branch repeats the horizontal layout below the steps, with the same
			// sizes and drawables.
			successImageView.setBackgroundResource(ResourceTool
					.GetResourceId(activity, "linkpay_chenggong", "drawable"));
			linearLayout.addView(successImageView);
			thanksText = new TextView(activity);
			LinearLayout.LayoutParams thankLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			thanksText.setLayoutParams(thankLayoutParams);
			thanksText.setPadding(DensityUtil.dipToPx(activity, 10),
					DensityUtil.dipToPx(activity, 10),
					DensityUtil.dipToPx(activity, 10), 0);
			thanksText.setTextColor(Color.parseColor("#666666"));
			thanksText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			linearLayout.addView(thanksText);

			// back button
			backButton = new Button(activity);
			// The button is again a fixed 200 by 50 and keeps a 10 top margin from the thanks
			// text.
			LinearLayout.LayoutParams backButtonLayoutParams = new LinearLayout.LayoutParams(
					DensityUtil.dipToPx(activity, 200),
					DensityUtil.dipToPx(activity, 50));
			backButtonLayoutParams.setMargins(0,
					DensityUtil.dipToPx(activity, 10), 0, 0);

			backButton.setLayoutParams(backButtonLayoutParams);

			backButton.setBackgroundResource(ResourceTool.GetResourceId(
					activity, "linkpay_paymentbutton_selector", "drawable"));
			backButton.setGravity(Gravity.CENTER);
			backButton.setText(ResourceTool.GetResourceId(activity,
					"linkpay_back_game", "string"));
			backButton.setTextColor(Color.WHITE);
			backButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			linearLayout.addView(backButton);
			// The vertical branch also adds a single column as this view's only child.
			this.addView(linearLayout);

		}
		// This runs after the branch because both layouts assign backButton; the listener receives
		// this view, not the activity.
		backButton.setOnClickListener(new BackClickListener(this));
		// The text is resolved here through getResources rather than set by id, and it is shared
		// by both layouts since each assigns thanksText.
		thanksText.setText(getResources().getString(
				ResourceTool.GetResourceId(activity, "linkpay_sms_pay_success_thanks", "string")));
	}
}
