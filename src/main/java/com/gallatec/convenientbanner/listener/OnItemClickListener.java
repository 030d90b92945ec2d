/*
 * Callback that reports only the index of the clicked item.
 */
package com.gallatec.convenientbanner.listener;

/**
 * item点击监听
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
