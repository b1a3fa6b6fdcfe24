/*
 * Helpers for building screens from assets: dp to px, reading a Bitmap, and a NinePatchDrawable
 * from a bitmap. When the bitmap has no compiled nine-patch chunk, buildChunk writes one in the
 * Res_png_9patch layout. divs supplies one stretch band per axis for it.
 */
package com.quanotor.tyLocal.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 界面工具：dp 转 px、从 assets 读图、把图做成 NinePatchDrawable。
 */
class UiTools {

	// Res_png_9patch 头部的字节数
	private static final int CHUNK_HEADER_SIZE = 32;
	// 此格需要绘制（非透明纯色）
	private static final int NO_COLOR = 0x00000001;

	/**
	 * dp 转 px
	 */
	static int dipToPx(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 10 dp at density 1.5 gives 15.5, cut to 15, and
		// at 2.75 gives 28.
		return (int) (dp * density + 0.5f);
	}

	/**
	 * 从 assets 读取图片，读不到返回 null
	 */
	static Bitmap getAssetBitmap(Context context, String path) {
		InputStream in = null;
		try {
			in = context.getAssets().open(path);
			// decodeStream also gives null for data it cannot decode, so callers get null in that
			// case as well.
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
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
	 * 有编译过的 chunk 就用它；assets 里的 .9.png 没经 aapt 编译，没有 chunk，
	 * 这时造一个：横竖各两条分界线，四边各留三分之一，拉伸中间。
	 */
	static NinePatchDrawable getNinePatchDrawable(Bitmap bitmap) {
		byte[] chunk = bitmap.getNinePatchChunk();
		if (chunk == null) {
			chunk = buildChunk(bitmap.getWidth(), bitmap.getHeight());
		}
		// The empty Rect gives zero padding.
		return new NinePatchDrawable(null, bitmap, chunk, new Rect(), null);
	}

	private static byte[] buildChunk(int width, int height) {
		int[] xDivs = divs(width);
		int[] yDivs = divs(height);
		// There is one color entry per patch: two xDivs and two yDivs make 3 × 3 = 9 patches.
		int numColors = (xDivs.length + 1) * (yDivs.length + 1);

		// The size is the 32-byte header plus 4 bytes per int: with 2 + 2 divs and 9 colors that
		// is 32 + 4 × 13 = 84 bytes.
		ByteBuffer buffer = ByteBuffer.allocate(
				CHUNK_HEADER_SIZE + 4 * (xDivs.length + yDivs.length + numColors))
				.order(ByteOrder.nativeOrder());
		// These four bytes and the seven ints after them make the 32 bytes of CHUNK_HEADER_SIZE,
		// and the divs and colors follow straight after.
		buffer.put((byte) 0); // wasDeserialized
		buffer.put((byte) xDivs.length);
		buffer.put((byte) yDivs.length);
		buffer.put((byte) numColors);
		buffer.putInt(0); // xDivsOffset，反序列化时重算
		buffer.putInt(0); // yDivsOffset
		buffer.putInt(0); // paddingLeft
		buffer.putInt(0); // paddingRight
		buffer.putInt(0); // paddingTop
		buffer.putInt(0); // paddingBottom
		buffer.putInt(0); // colorsOffset
		for (int x : xDivs) {
			buffer.putInt(x);
		}
		for (int y : yDivs) {
			buffer.putInt(y);
		}
		for (int i = 0; i < numColors; i++) {
			buffer.putInt(NO_COLOR);
		}
		return buffer.array();
	}

	// 拉伸区间 [size/3, size - size/3)，太小时整条拉伸
	private static int[] divs(int size) {
		// A size of 90 gives [30, 60) and a size of 4 gives [1, 3). When size / 3 is 0 the band
		// covers the whole length, so a size of 2 gives [0, 2).
		int start = size / 3;
		int end = size - size / 3;
		if (end <= start) {
			start = 0;
			end = size;
		}
		return new int[] { start, end };
	}
}
