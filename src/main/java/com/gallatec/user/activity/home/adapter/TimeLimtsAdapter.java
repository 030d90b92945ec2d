/*
 * Binds a list of AllPortBean.Allport.Timelimits entries to rows of the home_item_time layout
 * through BaseAdapter. The constructor keeps the caller's list and builds one CubeImageView
 * loader. getCount, getItem and getItemId all index that same list by position. On each call,
 * getView reads the saved screen width to size the picture, then fills the title and both prices.
 */
package com.gallatec.user.activity.home.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallatec.user.activity.home.bean.AllPortBean;
import com.gallatec.user.util.AbStrUtil;
import com.gallatec.user.util.AbViewHolder;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.rndchina.duomeitaouser.R;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.List;

public class TimeLimtsAdapter extends BaseAdapter {
    private Context                       context;
    /**
     * Held by reference, not copied, so a change the caller makes to the list is seen on the next
     * getCount or getView call.
     */
    private List<AllPortBean.Allport.Timelimits> timelimits;
    ImageLoader imageLoader;

    public TimeLimtsAdapter(Context context, List<AllPortBean.Allport.Timelimits> timelimits) {
        this.context = context;
        this.timelimits = timelimits;
        imageLoader = ImageLoaderFactory.create(context);
    }

    @Override
    public int getCount() {
        return timelimits.size();
    }

    @Override
    public Object getItem(int position) {
        return timelimits.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// Falls back to 100 when no width is stored, which gives a 33 by 24 picture; a stored
    	// width of 1080 gives 360 by 270.
    	int  screeWidth = SharedPreferencesUtils.getInt(context, "screeWidth", 100);
        // Inflates only when no recycled row is passed in. A reused row has every field
        // overwritten below, so nothing from its previous position remains.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.home_item_time, null);

        }
        
        // image takes a third of the screen width at a 4:3 ratio
        int width =  (screeWidth/3);
        int height =  (int)(width*0.75);
        Log.e("asd",   width+"___"  +  height);
        
        CubeImageView time_iv = AbViewHolder.get(convertView, R.id.time_iv);
        time_iv.loadImage(imageLoader, timelimits.get(position).picurl, width, height);
        
        TextView time_title = AbViewHolder.get(convertView, R.id.time_title);
        time_title.setText(AbStrUtil.isEmptys(timelimits.get(position).title));
        TextView time_tprice = AbViewHolder.get(convertView, R.id.time_tprice);
        // The yen sign is added after isEmptys and cutendString run, so both see the price alone.
        time_tprice.setText("\u00A5" + AbStrUtil.cutendString(AbStrUtil.isEmptys(timelimits.get(position).tprice)));
        TextView time_oprice = AbViewHolder.get(convertView, R.id.time_oprice);
        // setFlags replaces the paint flags rather than adding to them, so strike-through and
        // anti-alias are the only flags left on the original price.
        time_oprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        time_oprice.setText(AbStrUtil.cutendString(AbStrUtil.isEmptys(timelimits.get(position).oprice)));
        return convertView;
    }
}
