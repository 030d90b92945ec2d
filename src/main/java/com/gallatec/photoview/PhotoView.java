/*
 * An ImageView with the two standard constructors, so it can be built in code or inflated from
 * layout XML.
 */
package com.gallatec.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 图片查看控件. Only declared as a field type so far; a plain ImageView.
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
