/*
 * Lists shops in projectdel_item_shop rows with a picture, badge, title, distance and rating, and
 * hands buy clicks to an OnShopBuyClick given at construction. Unlike ProjectShopAdapter, it
 * neither checks login nor starts an activity. Instead, the click packs the whole Shoplist entry
 * into a Bundle, and the callback decides what happens next.
 */
package com.gallatec.user.activity.home.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gallatec.user.activity.home.bean.Shoplist;
import com.gallatec.user.util.AbViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rndchina.duomeitaouser.R;

import in.srain.cube.image.CubeImageView;

import java.util.List;

public class ShopList_projectAdapter extends BaseAdapter {
	private Context context;
	private List<Shoplist> list;
	private OnShopBuyClick onShopBuyClick;

	public ShopList_projectAdapter(Context context, List<Shoplist> list,
			OnShopBuyClick onShopBuyClick) {
		this.context = context;
		this.list = list;
		this.onShopBuyClick = onShopBuyClick;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.projectdel_item_shop,
					parent, false);
		}
		CubeImageView iv_shop = AbViewHolder.get(convertView, R.id.iv_shop);
		ImageLoader.getInstance().displayImage(list.get(position).picurl,
				iv_shop);
		TextView tv_cbc = AbViewHolder.get(convertView, R.id.tv_cbc);
		// This tests the last character, so any iscbc ending in 0 hides the label.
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
		// star must parse as a float, or Float.parseFloat throws.
		ratingbar.setRating(Float.parseFloat(list.get(position).star));
		Button btn_buy = AbViewHolder.get(convertView, R.id.btn_buy);
		// The listener is replaced on every bind so that it captures this row's position. The shop
		// is read from the list only at click time, so the list's contents at that moment decide
		// which entry is sent.
		btn_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// putSerializable accepts only Serializable values, so Shoplist must stay
				// Serializable for this to compile.
				Bundle bundle = new Bundle();
				// The receiver reads the shop under "Shop".
				bundle.putSerializable("Shop", list.get(position));
				// The callback is called without a null check, so the constructor must receive a
				// listener.
				ShopList_projectAdapter.this.onShopBuyClick.onShopbuy(bundle);
			}
		});
		return convertView;
	}

}
