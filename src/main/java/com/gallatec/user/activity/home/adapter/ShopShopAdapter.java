/*
 * Binds the shop entries of a shop detail to home_item_shop rows with a picture, badge, title,
 * distance and star rating. It uses a cube ImageLoader created once per adapter. An optional page
 * value, set only by the three-argument constructor, caps how many rows appear.
 */
package com.gallatec.user.activity.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gallatec.user.activity.home.bean.ShopDetailBean;
import com.gallatec.user.util.AbViewHolder;
import com.rndchina.duomeitaouser.R;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.List;

public class ShopShopAdapter extends BaseAdapter {
	private Context context;
	private List<ShopDetailBean.ShopDetail.ShopLists> list;
	ImageLoader imageLoader;
	/**
	 * Row cap. The value 0, left by the two-argument constructor, means no cap.
	 */
	private int page;

	public ShopShopAdapter(Context context, List<ShopDetailBean.ShopDetail.ShopLists> list, int page) {
		this.context = context;
		this.list = list;
		this.page = page;
		imageLoader = ImageLoaderFactory.create(context);
	}

	public ShopShopAdapter(Context context, List<ShopDetailBean.ShopDetail.ShopLists> list) {
		this.context = context;
		this.list = list;
		imageLoader = ImageLoaderFactory.create(context);
	}

	@Override
	public int getCount() {
		// page caps the count only when it is nonzero and below the list size. With 8 shops, page
		// 5 gives 5, page 20 gives 8 and page 0 gives 8.
		return page != 0 && page < list.size() ? page : list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.home_item_shop, parent, false);
		}
		CubeImageView iv_shop = AbViewHolder.get(convertView, R.id.iv_shop);
		iv_shop.loadImage(imageLoader, list.get(position).picurl);
		ImageView iv_cbc = AbViewHolder.get(convertView, R.id.iv_cbc);
		// Any iscbc ending in 0 hides the badge. INVISIBLE keeps its space, whereas ShopAdapter
		// uses GONE on the same layout.
		if (list.get(position).iscbc.endsWith("0")) {
			iv_cbc.setVisibility(View.INVISIBLE);
		} else {
			iv_cbc.setVisibility(View.VISIBLE);
		}
		TextView tv_title = AbViewHolder.get(convertView, R.id.tv_titile);
		tv_title.setText(list.get(position).title);

		TextView tv_distance = AbViewHolder.get(convertView, R.id.tv_distance);
		tv_distance.setText(list.get(position).distancestring);
		RatingBar ratingbar = AbViewHolder.get(convertView, R.id.ratingbar);
		// star must parse as a float. Float.parseFloat throws otherwise, and also on null.
		ratingbar.setRating(Float.parseFloat(list.get(position).star));
		return convertView;
	}
}
