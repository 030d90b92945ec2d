/*
 * A BaseAdapter over a caller-owned list of Shoplist entries: each getView inflates
 * home_item_shoplist only when no recycled row is offered, then fills the picture through one
 * ImageLoader shared by all rows, and sets the title, star rating, address and the sold count
 * prefixed with 已售.
 */
package com.gallatec.user.activity.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gallatec.user.activity.home.bean.Shoplist;
import com.gallatec.user.util.AbViewHolder;
import com.rndchina.duomeitaouser.R;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.List;

/**
 * Recommended shop rows: picture, name, rating, address and sold count.
 */
public class ShopLIstAdapter extends BaseAdapter {
	private Context context;
	private List<Shoplist> list;
	/**
	 * Created once in the constructor from the given context, so every row's picture goes through
	 * the same loader.
	 */
	private ImageLoader imageLoader;

	public ShopLIstAdapter(Context context, List<Shoplist> list) {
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
		// A recycled row is reused as it is, so every field below is set again on each call, not
		// only after inflating.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.home_item_shoplist, null);
		}
		Shoplist shop = list.get(position);
		CubeImageView iv_shop = AbViewHolder.get(convertView, R.id.iv_shop);
		iv_shop.loadImage(imageLoader, shop.picurl);
		TextView tv_titile = AbViewHolder.get(convertView, R.id.tv_titile);
		tv_titile.setText(shop.title);
		RatingBar ratingbar = AbViewHolder.get(convertView, R.id.ratingbar);
		// star must be numeric text such as "4.5", since Float.parseFloat throws for null or any
		// other text.
		ratingbar.setRating(Float.parseFloat(shop.star));
		TextView tv_address = AbViewHolder.get(convertView, R.id.tv_address);
		tv_address.setText(shop.address);
		TextView tv_sale = AbViewHolder.get(convertView, R.id.tv_sale);
		tv_sale.setText("已售:" + shop.sellnum);
		return convertView;
	}
}
