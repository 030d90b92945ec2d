/*
 * Turns the same collected items into shop rows showing a picture, a marker image, a title, a star
 * rating and distance text. home_item_shop is inflated only when no view is recycled. Child views
 * are found through AbViewHolder on each bind.
 */
package com.gallatec.user.activity.person.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gallatec.user.activity.person.bean.CollectBean;
import com.gallatec.user.util.AbViewHolder;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.rndchina.duomeitaouser.R;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.List;

public class Collect_shoAdapter extends BaseAdapter {
	private Context context;
	private List<CollectBean.Collects> list;
	private ImageLoader imageLoader;

	public Collect_shoAdapter(Context context, List<CollectBean.Collects> list) {
		this.context = context;
		this.list = list;
		// One loader is shared by every row's picture.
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
		int screeWidth = SharedPreferencesUtils.getInt(context, "screeWidth",
				720);
		int imageHeight = (int) (screeWidth * 0.75);
		if (convertView == null) {
			// Inflated with no parent, so the row's root layout parameters from the XML are not
			// applied.
			convertView = View.inflate(context, R.layout.home_item_shop, null);
		}
		CubeImageView iv_shop = AbViewHolder.get(convertView, R.id.iv_shop);
		iv_shop.loadImage(imageLoader, list.get(position).picurl);

		ImageView iv_cbc = AbViewHolder.get(convertView, R.id.iv_cbc);
		// The marker is hidden when iscbc ends with "0" and shown otherwise, so iscbc must not be
		// null.
		if (list.get(position).iscbc.endsWith("0")) {
			iv_cbc.setVisibility(View.GONE);
		} else {
			iv_cbc.setVisibility(View.VISIBLE);
		}

		TextView tv_titile = AbViewHolder.get(convertView, R.id.tv_titile);
		tv_titile.setText(list.get(position).title);

		RatingBar ratingbar = AbViewHolder.get(convertView, R.id.ratingbar);
		// star must parse as a float. For example, "4.5" sets a rating of 4.5, while text that
		// doesn't parse throws NumberFormatException.
		ratingbar.setRating(Float.parseFloat(list.get(position).star));

		TextView tv_distance = AbViewHolder.get(convertView, R.id.tv_distance);
		tv_distance.setText(list.get(position).distancestring);

		return convertView;
	}

}
