package com.gallatec.alertview;

/**
 * 选项点击监听
 */
public interface OnItemClickListener {
    /**
     * on Item click
     * @param position item's position
     */
    void onItemClick(Object obj, int position);
}
