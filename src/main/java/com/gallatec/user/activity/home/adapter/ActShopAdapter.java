/*
 * Binds shop entries of an activity to rows of projectdel_item_shop, showing each one's image,
 * badge, title, distance and star rating. Its buy button sends the row's shop to the
 * Onbtn_buyLiner callback. The row count is the page value given to the constructor, not the list
 * size. Images load through a cube loader with corners rounded to 10dp.
 */
package com.gallatec.user.activity.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gallatec.user.bean.ActListInfoBean;
import com.gallatec.user.util.AbViewHolder;
import com.rndchina.duomeitaouser.R;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.image.impl.DefaultImageLoadHandler;
import in.srain.cube.util.LocalDisplay;

import java.util.List;

public class ActShopAdapter extends BaseAdapter {
    private Context context;
    private List<ActListInfoBean.ActListInfo.ShopLists> list;
    ImageLoader imageLoader;
    /**
     * Returned by getCount as the row count, so list must hold at least this many entries or
     * getView throws. The three-argument constructor leaves it at 0.
     */
    private int page;
    private String activityid;
    private Intent intent;
    private String shopid;
    DefaultImageLoadHandler handler;
    Onbtn_buyLiner listenr;

    public ActShopAdapter(Context context, List<ActListInfoBean.ActListInfo.ShopLists> list, int page, String activityid, Onbtn_buyLiner listenr) {
        this.context = context;
        this.list = list;
        this.page = page;
        this.activityid = activityid;
        this.listenr = listenr;
        // The handler is a local variable; only the loader built from it is kept.
        DefaultImageLoadHandler handler = new DefaultImageLoadHandler(context);
        handler.setImageRounded(true, LocalDisplay.dp2px(10));
        imageLoader = ImageLoaderFactory.create(context, handler);
    }

    /**
     * This constructor sets neither page nor imageLoader; with page at 0, getCount is 0 and
     * getView is not reached.
     */
    public ActShopAdapter(Context context, List<ActListInfoBean.ActListInfo.ShopLists> list, Onbtn_buyLiner listenr) {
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
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.projectdel_item_shop,
                            parent, false);
        }

        // The shop is captured for the click listener, which is replaced on every bind, so a
        // reused row always reports the shop it currently shows.
        final ActListInfoBean.ActListInfo.ShopLists shop = list.get(position);

        CubeImageView iv_shop = AbViewHolder.get(convertView, R.id.iv_shop);
        iv_shop.loadImage(imageLoader, list.get(position).picurl);


        TextView tv_cbc = AbViewHolder.get(convertView, R.id.tv_cbc);

        // An iscbc ending in "0" hides the badge and any other value shows it; a null iscbc
        // throws.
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
        // star must be a numeric string, or Float.parseFloat throws.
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
     * Callback that receives the shop whose buy button was pressed.
     */
    public interface Onbtn_buyLiner {
        public void onbuy(ActListInfoBean.ActListInfo.ShopLists shop);
    }
}
