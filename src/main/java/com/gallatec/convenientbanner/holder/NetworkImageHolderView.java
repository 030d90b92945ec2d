/*
 * Holder for URL strings: createView makes one centre-cropped ImageView, and UpdateUI hands the
 * URL to Universal Image Loader's shared instance to load into it.
 */
package com.gallatec.convenientbanner.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 网络图片Holder: an ImageView page that shows the picture at a URL.
 */
public class NetworkImageHolderView implements Holder<String> {
    /**
     * Set by createView, so UpdateUI has to come after it.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        ImageLoader.getInstance().displayImage(data, imageView);
    }
}
