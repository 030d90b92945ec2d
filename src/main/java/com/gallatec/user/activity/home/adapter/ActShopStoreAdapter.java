/*
 * Fills act_item_store rows from a list held by reference; the list must be non-null. One cube
 * image loader, made in the constructor, serves every row's picture. On a recycled row every field
 * is rewritten, including the badge visibility, so nothing carries over from the previous store.
 */
package com.gallatec.user.activity.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gallatec.user.activity.home.bean.ActShopStoreBean;
import com.gallatec.user.util.AbViewHolder;
import com.rndchina.duomeitaouser.R;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.List;

/**
 * The stores of one company, in list order: picture, title (with the authority badge when
 * isauthority is "1"), stars, address and comment count.
 */
public class ActShopStoreAdapter extends BaseAdapter {
    private Context context;
    private List<ActShopStoreBean.ActShopStore> list;
    private ImageLoader imageLoader;

    public ActShopStoreAdapter(Context context, List<ActShopStoreBean.ActShopStore> list) {
        this.context = context;
        this.list = list;
        imageLoader = ImageLoaderFactory.create(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.act_item_store, parent, false);
        }
        ActShopStoreBean.ActShopStore store = list.get(position);
        CubeImageView iv_shop = AbViewHolder.get(convertView, R.id.iv_shop);
        iv_shop.loadImage(imageLoader, store.picurl);
        TextView tv_title = AbViewHolder.get(convertView, R.id.tv_title);
        tv_title.setText(store.title);
        AbViewHolder.get(convertView, R.id.tv_authority)
                .setVisibility("1".equals(store.isauthority) ? View.VISIBLE : View.GONE);
        RatingBar ratingbar = AbViewHolder.get(convertView, R.id.ratingbar);
        // The star string is parsed into the rating, e.g. "4.5" fills four and a half stars, so it
        // must hold a decimal number.
        ratingbar.setRating(Float.parseFloat(store.star));
        TextView tv_address = AbViewHolder.get(convertView, R.id.tv_address);
        tv_address.setText(store.address);
        TextView tv_comment = AbViewHolder.get(convertView, R.id.tv_comment);
        // The count is concatenated with the suffix, e.g. 12 gives "12条评价".
        tv_comment.setText(store.commentcount + "条评价");
        return convertView;
    }
}
