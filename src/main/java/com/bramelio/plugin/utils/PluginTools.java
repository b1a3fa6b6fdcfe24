package com.bramelio.plugin.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;

/**
 * Helpers for the screens the plugin builds in code. The dp conversions use the system display
 * metrics, so they need no Context.
 */
public final class PluginTools {

	/**
	 * 10 dp at density 2.75 is 27.5 + 0.5 = 28 px.
	 */
	public static int dip2px(int dp) {
		return dipToPx((float) dp);
	}

	public static int dipToPx(float dp) {
		float density = Resources.getSystem().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel.
		return (int) (dp * density + 0.5f);
	}

	/**
	 * Loads an image from the assets, scaled to w x h dip; null if the file is missing or is not
	 * an image.
	 */
	public static Bitmap getAssetBitmap(Context context, String file, int w, int h) {
		InputStream in = null;
		try {
			in = context.getAssets().open(file);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap == null) {
				return null;
			}
			// w and h are in dp and converted here. The aspect ratio is not kept.
			return Bitmap.createScaledBitmap(bitmap, dip2px(w), dip2px(h), true);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * "mhtOrderAmt" is in fen (分); returns the amount in yuan, e.g. "1250" gives "12.50".
	 */
	public static String parseAmount(String amount) {
		// Exact decimal shift, e.g. "5" gives "0.05". A value that is not a plain number throws
		// NumberFormatException.
		return new BigDecimal(amount.trim()).movePointLeft(2).toPlainString();
	}

	public static GradientDrawable createRoundedDrawable(int radiusPx, int color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setCornerRadius(radiusPx);
		drawable.setColor(color);
		return drawable;
	}
}
