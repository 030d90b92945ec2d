/*
 * Fills act_item_company rows from the list passed in. The list is held by reference, so changes
 * to it show after notifyDataSetChanged, and it must not be null, since getCount reads its size.
 * Row views are recycled through convertView, and their text views are found via AbViewHolder.
 */
package com.gallatec.user.activity.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallatec.user.activity.home.bean.ActShopBean;
import com.gallatec.user.util.AbViewHolder;
import com.rndchina.duomeitaouser.R;

import java.util.List;

/**
 * The companies of a banner activity, one row each in list order: short name and full name.
 */
public class ActShopAdapter_banner extends BaseAdapter {
    private Context context;
    private List<ActShopBean.ActShop.Company> list;

    public ActShopAdapter_banner(Context context, List<ActShopBean.ActShop.Company> list) {
        this.context = context;
        this.list = list;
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
        // The id is the position, so ids shift when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent for its layout params but not attached, because the list
            // view adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.act_item_company, parent, false);
        }
        TextView tv_name = AbViewHolder.get(convertView, R.id.tv_name);
        tv_name.setText(list.get(position).shortname);
        TextView tv_fullname = AbViewHolder.get(convertView, R.id.tv_fullname);
        tv_fullname.setText(list.get(position).fullname);
        return convertView;
    }
}
