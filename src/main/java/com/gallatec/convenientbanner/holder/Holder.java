/*
 * Builds an item view from a context and binds a positioned data item to it.
 */
package com.gallatec.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * 数据Holder
 */
public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
