package com.gallatec.user.untilview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** 项目图片: the picture of a project row; a plain ImageView. */
public class SImageView extends ImageView {
	public SImageView(Context context) {
		super(context);
	}

	public SImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
