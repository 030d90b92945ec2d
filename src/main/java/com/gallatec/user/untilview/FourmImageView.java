/*
 * Sizes itself from the drawable currently set; with no drawable, or one with no intrinsic size,
 * it measures as a plain CubeImageView.
 */
package com.gallatec.user.untilview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import in.srain.cube.image.CubeImageView;

/** 帖子图片: once a picture is shown, as wide as the layout allows and as tall as its ratio needs. */
public class FourmImageView extends CubeImageView {
	public FourmImageView(Context context) {
		super(context);
	}

	public FourmImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Example: a width of 1080 and a 400x300 picture give 1080*300/400 = 810 px of height; the
		// spec mode is ignored.
		setMeasuredDimension(width, width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
	}
}
