/*
 * Both constructors turn off clearing on detach; the first loadImage call sets cubeLoaded and
 * turns clearing back on for good.
 */
package com.gallatec.user.untilview;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageReuseInfo;

/**
 * A picture that either image loader fills: project and activity rows, picture slides, a shop's
 * project grid and shop rows. A CubeImageView clears on layout and on attaching any picture that
 * its own loader did not load, so that happens only once the cube loader has been given this view;
 * a picture that another loader puts in stays.
 */
public class SImageView extends CubeImageView {
	/**
	 * Set on the first cube load and never reset, so from then on the view behaves as a plain
	 * CubeImageView.
	 */
	private boolean cubeLoaded;

	public SImageView(Context context) {
		super(context);
		setClearDrawableWhenDetached(false);
	}

	public SImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClearDrawableWhenDetached(false);
	}

	@Override
	public void loadImage(ImageLoader imageLoader, String url, int specifiedWidth, int specifiedHeight,
			ImageReuseInfo imageReuseInfo) {
		cubeLoaded = true;
		setClearDrawableWhenDetached(true);
		super.loadImage(imageLoader, url, specifiedWidth, specifiedHeight, imageReuseInfo);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Until then, the whole CubeImageView layout step is skipped.
		if (cubeLoaded) {
			super.onLayout(changed, left, top, right, bottom);
		}
	}
}
