/*
 * Binds Shoplist entries to rows of projectdel_item_shop, showing each one's image, badge, title,
 * distance and star rating. The buy button hands the row's shop to an OnbuyLiner. The row count
 * comes from the page value passed in, not from the list size. Shop images load through a cube
 * loader with corners rounded to 10dp.
 */
package com.gallatec.user.activity.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gallatec.user.activity.home.bean.Shoplist;
import com.gallatec.user.util.AbViewHolder;
import com.rndchina.duomeitaouser.R;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.image.impl.DefaultImageLoadHandler;
import in.srain.cube.util.LocalDisplay;

import java.util.List;

public class ActShopLIstAdatper extends BaseAdapter {
    private Context context;
    private List<Shoplist> list;
    ImageLoader imageLoader;
    /**
     * getCount returns this as the row count; list needs at least that many entries. It stays 0
     * with the three-argument constructor.
     */
    private int page;
    DefaultImageLoadHandler handler;
    OnbuyLiner listenr;

    public ActShopLIstAdatper(Context context, List<Shoplist> list, int page, OnbuyLiner listenr) {
        this.context = context;
        this.list = list;
        this.page = page;
        this.listenr = listenr;
        // Only the loader is kept; the handler field is not assigned.
        DefaultImageLoadHandler handler = new DefaultImageLoadHandler(context);
        handler.setImageRounded(true, LocalDisplay.dp2px(10));
        imageLoader = ImageLoaderFactory.create(context, handler);
    }

    /**
     * With this constructor, page is 0 and imageLoader is unset, so getCount is 0 and no rows are
     * bound.
     */
    public ActShopLIstAdatper(Context context, List<Shoplist> list, OnbuyLiner listenr) {
        this.context = context;
        this.list = list;
        this.listenr = listenr;
    }

    @Override
    public int getCount() {

        return page;
    }

    @Override
    public Object getItem(int arg0) {

        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {

        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.projectdel_item_shop, parent, false);
        }
        // Captured for the buy listener, which is set again on each bind so that reused rows
        // report their current shop.
        final Shoplist shop = list.get(position);

        CubeImageView iv_shop = AbViewHolder.get(convertView, R.id.iv_shop);
        iv_shop.loadImage(imageLoader, list.get(position).picurl);


        TextView tv_cbc = AbViewHolder.get(convertView, R.id.tv_cbc);

        // Values ending in "0" hide the badge; anything else shows it.
        if (list.get(position).iscbc.endsWith("0")) {
            tv_cbc.setVisibility(View.INVISIBLE);
        } else {
            tv_cbc.setVisibility(View.VISIBLE);
        }

        TextView tv_title = AbViewHolder.get(convertView, R.id.tv_title);
        tv_title.setText(list.get(position).title);
        TextView tv_distance = AbViewHolder.get(convertView, R.id.tv_distance);
        tv_distance.setText(list.get(position).distancestring);



        RatingBar ratingbar = AbViewHolder.get(convertView, R.id.ratingbar);
        // A non-numeric star throws NumberFormatException.
        ratingbar.setRating(Float.parseFloat(list.get(position).star));
        Button btn_buy = AbViewHolder.get(convertView, R.id.btn_buy);
        btn_buy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                listenr.onbuy(shop);
            }
        });
        return convertView;
    }

    /**
     * Receives the shop whose buy button was tapped.
     */
    public interface OnbuyLiner {
        void onbuy(Shoplist shop);
    }
}
