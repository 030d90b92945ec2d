/*
 * Binds shops to home_item_shop rows for an AdapterView, showing a picture, badge, title, sales
 * count, star rating and distance. Pictures load through a cube ImageLoader created once per
 * adapter from its context.
 */
package com.gallatec.user.activity.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gallatec.user.activity.home.bean.Shoplist;
import com.gallatec.user.util.AbViewHolder;
import com.rndchina.duomeitaouser.R;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.List;

public class ShopAdapter extends BaseAdapter {
	private Context context;
	private List<Shoplist> list;
	ImageLoader imageLoader;

	public ShopAdapter(Context context, List<Shoplist> list) {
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
			convertView = View.inflate(context, R.layout.home_item_shop, null);
		}

		CubeImageView iv_shop = AbViewHolder.get(convertView, R.id.iv_shop);
		// Every field is set again on each call, because a recycled row still shows the previous
		// shop.
		iv_shop.loadImage(imageLoader,list.get(position).picurl);
		ImageView iv_cbc = AbViewHolder.get(convertView, R.id.iv_cbc);
		// Any iscbc ending in 0 hides the badge. GONE also removes its space, unlike the INVISIBLE
		// used by the other shop adapters.
		if (list.get(position).iscbc.endsWith("0")) {
			iv_cbc.setVisibility(View.GONE);
		} else {
			iv_cbc.setVisibility(View.VISIBLE);
		}
		TextView tv_titile = AbViewHolder.get(convertView, R.id.tv_titile);
		tv_titile.setText(list.get(position).title);

		TextView tv_sale = AbViewHolder.get(convertView, R.id.tv_sale);
		tv_sale.setText("已售:" + list.get(position).sellnum);
		RatingBar ratingbar = AbViewHolder.get(convertView, R.id.ratingbar);
		// star must parse as a float, or Float.parseFloat throws and the row is not built.
		ratingbar.setRating(Float.parseFloat(list.get(position).star));
		TextView tv_distance = AbViewHolder.get(convertView, R.id.tv_distance);
		tv_distance.setText(list.get(position).distancestring);
		return convertView;
	}

}
