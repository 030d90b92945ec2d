/*
 * Fills grid cells of home_item_project with a project's image, price badges, title, current and
 * original price, and sold count. Each cell's image area is sized from the screen width held in
 * shared preferences. Every badge is reset on each bind, then shown only when its price is not
 * exactly "0.00". Images load through a default cube loader with no rounding.
 */
package com.gallatec.user.activity.home.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallatec.user.activity.home.bean.ActShopBean;
import com.gallatec.user.util.AbStrUtil;
import com.gallatec.user.util.AbViewHolder;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.rndchina.duomeitaouser.R;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.List;

public class ActShopitemAdapter extends BaseAdapter {
    private Context context;
    private List<ActShopBean.ActShop.Projects> list;
    ImageLoader imageLoader;

    public ActShopitemAdapter(Context context, List<ActShopBean.ActShop.Projects> list) {
        this.context = context;
        this.list = list;
        // Default loader without a handler, so images are not rounded.
        imageLoader = ImageLoaderFactory.create(context);
    }

    @Override
    public int getCount() {

        return list.size();
    }

    /**
     * Item listeners receive a null item and id 0, so callers must go by position.
     */
    @Override
    public Object getItem(int arg0) {

        return null;
    }

    @Override
    public long getItemId(int arg0) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Falls back to 720 when no width is stored. For example, 720 gives a width of 360 and a
        // height of 270 below, a 4:3 image area.
        int screeWidth = SharedPreferencesUtils.getInt(context, "screeWidth", 720);


        if (convertView == null) {
            // Inflating with a null parent means the layout root's own layout parameters are not
            // applied.
            convertView = View.inflate(context, R.layout.home_item_project, null);

        }
        int width = screeWidth / 2;
        int height = (int) (width * 0.75);

        FrameLayout layout_iv = AbViewHolder.get(convertView, R.id.layout_iv);
        layout_iv.setMinimumHeight(height);
        layout_iv.setMinimumWidth(width);

        CubeImageView prject_iv = AbViewHolder.get(convertView, R.id.prject_iv);
        prject_iv.loadImage(imageLoader, list.get(position).projectpicurl);

        ImageView iv_man = AbViewHolder.get(convertView, R.id.iv_man);
        // All three badges are hidden first, so a reused cell keeps no badge from an earlier
        // project.
        iv_man.setVisibility(View.INVISIBLE);
        ImageView iv_shou = AbViewHolder.get(convertView, R.id.iv_shou);
        iv_shou.setVisibility(View.INVISIBLE);
        ImageView iv_fu = AbViewHolder.get(convertView, R.id.iv_fu);
        iv_fu.setVisibility(View.INVISIBLE);
        // Only the exact text "0.00" hides a badge; "0" or an empty string still shows it, and a
        // null price throws.
        if (list.get(position).projectrprice.equals("0.00")) {
            iv_man.setVisibility(View.INVISIBLE);
        } else {
            iv_man.setVisibility(View.VISIBLE);
        }

        if (list.get(position).projecteprice.equals("0.00")) {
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
        // Both prices pass through AbStrUtil.cutendString, and only the current price gets the "¥"
        // prefix.
        projectnprice.setText("¥" + AbStrUtil.cutendString(list.get(position).projectnprice));
        TextView projectoprice = AbViewHolder.get(convertView, R.id.projectoprice);
        projectoprice.setText(AbStrUtil.cutendString(list.get(position).projectoprice));
        // setFlags replaces every paint flag with strike-through and anti-alias; it runs on each
        // bind, so reused cells stay struck through.
        projectoprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        TextView projectnum = AbViewHolder.get(convertView, R.id.projectnum);
        // Shown as "已售" followed by the raw sold count.
        projectnum.setText("已售" + list.get(position).projectnum);

        return convertView;
    }

}
