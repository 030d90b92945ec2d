package com.gallatec.user.untilview;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.image.CubeImageView;

/** 项目图片: the picture of a project row, loaded by either image loader. */
public class SImageView extends CubeImageView {
	public SImageView(Context context) {
		super(context);
	}

	public SImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
