/*
 * Binds YouLikeBean.YouLike entries to rows of the home_item_project_test layout, with getCount,
 * getItem and getItemId all indexing the list passed to the constructor. getView fills a recycled
 * or newly inflated row with the project picture, loaded through the Universal Image Loader
 * singleton. It also sets three marker icons whose visibility depends on the matching price
 * fields, then the title, the current and struck-through original prices and a sold count.
 */
package com.gallatec.user.activity.home.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallatec.user.activity.home.bean.YouLikeBean;
import com.gallatec.user.untilview.SImageView;
import com.gallatec.user.util.AbStrUtil;
import com.gallatec.user.util.AbViewHolder;
import com.rndchina.duomeitaouser.R;

import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.List;

public class YouLikeAdapter extends BaseAdapter {
    private Context context;
    private List<YouLikeBean.YouLike> list;
    ImageLoader imageLoader;


    public YouLikeAdapter(Context context, List<YouLikeBean.YouLike> list) {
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
            convertView = View.inflate(context, R.layout.home_item_project_test, null);

        }

        SImageView prject_iv = AbViewHolder.get(convertView, R.id.prject_iv);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(list.get(position).projectpicurl, prject_iv);


        // Each icon is first hidden and then set again by the checks below, so a recycled row
        // never keeps the icons of the item it showed before.
        ImageView iv_man = AbViewHolder.get(convertView, R.id.iv_man);
        iv_man.setVisibility(View.INVISIBLE);
        ImageView iv_shou = AbViewHolder.get(convertView, R.id.iv_shou);
        iv_shou.setVisibility(View.INVISIBLE);
        ImageView iv_fu = AbViewHolder.get(convertView, R.id.iv_fu);
        iv_fu.setVisibility(View.INVISIBLE);
        // The test is an exact string match: 0.00 hides the icon, but 0 or 0.0 count as non-zero
        // and show it.
        if (list.get(position).rprice.equals("0.00")) {
            iv_man.setVisibility(View.INVISIBLE);
        } else {
            iv_man.setVisibility(View.VISIBLE);
        }
        // The same exact-match rule decides iv_shou from eprice here and iv_fu from fprice below.
        if (list.get(position).eprice.equals("0.00")) {
            iv_shou.setVisibility(View.INVISIBLE);
        } else {
            iv_shou.setVisibility(View.VISIBLE);
        }
        if (list.get(position).fprice.equals("0.00")) {
            iv_fu.setVisibility(View.INVISIBLE);
        } else {
            iv_fu.setVisibility(View.VISIBLE);
        }


        TextView projecttitle = AbViewHolder.get(convertView, R.id.projecttitle);
        projecttitle.setText(list.get(position).projecttitle);
        TextView projectnprice = AbViewHolder.get(convertView, R.id.projectnprice);
        // Here the yen sign is added after cutendString, as TimeLimtsAdapter does.
        projectnprice.setText("\u00A5" + AbStrUtil.cutendString(list.get(position).nprice));
        TextView projectoprice = AbViewHolder.get(convertView, R.id.projectoprice);
        // Unlike the current price, the original price gets no yen sign, and the strike-through
        // flags set next replace any earlier paint flags on the view.
        projectoprice.setText(AbStrUtil.cutendString(list.get(position).oprice));
        projectoprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        TextView projectnum = AbViewHolder.get(convertView, R.id.projectnum);
        // The count is appended as received, with the fixed prefix and no formatting, so a null
        // projectnum shows as the text null.
        projectnum.setText("已售" + list.get(position).projectnum);
        return convertView;
    }
}
