/*
 * Binds activity entries to rows of home_item_act, filling each with its image, title and a
 * countdown to btime. The timein value chooses between the countdown, an ended overlay, or a "not
 * started" text. Rows reuse convertView, and each view is looked up through AbViewHolder.
 */
package com.gallatec.user.activity.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallatec.user.activity.home.bean.ActListBean;
import com.gallatec.user.util.AbStrUtil;
import com.gallatec.user.util.AbViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rndchina.duomeitaouser.R;

import in.srain.cube.image.CubeImageView;

import java.util.List;

public class ActAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list is kept by reference, so the caller must notify the adapter after changing it.
     */
    private List<ActListBean.Acts> list;

    public ActAdapter(Context context, List<ActListBean.Acts> list) {

        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {

        return list.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.home_item_act,
                            parent, false);
        }
        CubeImageView iv_act = AbViewHolder.get(convertView, R.id.iv_act);
        // Universal Image Loader loads the image from prcurl into the row's image view.
        ImageLoader.getInstance().displayImage(list.get(position).prcurl, iv_act);

        RelativeLayout layout_over = AbViewHolder.get(convertView, R.id.layout_over);
        String timein = list.get(position).timein;
        TextView tv_name = AbViewHolder.get(convertView, R.id.tv_name);
        tv_name.setText(list.get(position).title);
        // atime and btime must be numeric strings, or Long.parseLong throws while the row is
        // bound.
        AbStrUtil.dateTimeFormat(AbStrUtil.getStrTime(Long.parseLong(list.get(position).atime))); //活动开始时间
        AbStrUtil.dateTimeFormat(AbStrUtil.getStrTime(Long.parseLong(list.get(position).btime))); //活动结束时间
        // The countdown is worked out from btime for every row, then overwritten by the "not
        // started" text in the last branch.
        String countdown = AbStrUtil.calculatedBeforTimeDiff(list.get(position).btime);
        TextView tv_time = AbViewHolder.get(convertView, R.id.tv_time);

        tv_time.setText(countdown);
        // timein "1" shows the countdown and hides the overlay, "0" does the reverse, and any
        // other value shows the "not started" text. A null timein throws here.
        if (timein.equals("1")) {
            layout_over.setVisibility(View.INVISIBLE);
            tv_time.setVisibility(View.VISIBLE);
        } else if (timein.equalsIgnoreCase("0")) {
            tv_time.setVisibility(View.INVISIBLE);
            layout_over.setVisibility(View.VISIBLE);

        } else {
            layout_over.setVisibility(View.INVISIBLE);
            tv_time.setVisibility(View.VISIBLE);
            tv_time.setText("未开始");
        }

        return convertView;
    }

}
