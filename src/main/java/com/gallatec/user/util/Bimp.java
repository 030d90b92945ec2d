/*
 * Loads a photo from a file, and redraws a bitmap into a new ARGB bitmap of a given size with its
 * corners masked round.
 */
package com.gallatec.user.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/**
 * Reading and framing the photo chosen for a post.
 */
public class Bimp {
	/** The picture in a local file, or null when it cannot be read. */
	public static Bitmap getLoacalBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * The picture scaled into a width x height bitmap with corners rounded by cornerRadius (0 keeps
	 * them square); null when src is null.
	 */
	public static Bitmap createFramedPhoto(int width, int height, Bitmap src, int cornerRadius) {
		if (src == null) {
			return null;
		}
		Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		RectF rect = new RectF(0, 0, width, height);
		// The opaque rounded rectangle is the mask: SRC_IN then keeps src only where the rectangle
		// was drawn, so the cut corners stay transparent.
		canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// A null source rect stretches the whole of src to width x height and ignores its aspect
		// ratio, so a 400x300 picture drawn into 100x100 is squeezed more across than down.
		canvas.drawBitmap(src, null, rect, paint);
		return out;
	}
}
