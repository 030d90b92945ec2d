/*
 * Shows one home_item_category cell per sub-category: it loads the picture through the single cube
 * image loader created with the adapter and sets the title. The list is held by reference and must
 * be non-null. Cells are inflated without a parent, reused through convertView, and their views
 * are found through AbViewHolder.
 */
package com.gallatec.user.activity.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallatec.user.activity.home.bean.CategoryBean;
import com.gallatec.user.util.AbViewHolder;
import com.rndchina.duomeitaouser.R;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.List;

/**
 * The sub-categories of one top category: icon and title per cell, in list order.
 */
public class CategoryAdapter extends BaseAdapter {
	private Context context;
	private List<CategoryBean.Category.categorys> list;
	private ImageLoader imageLoader;

	public CategoryAdapter(Context context, List<CategoryBean.Category.categorys> list) {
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
			// With a null root, the root size attributes of the layout are not applied, so the
			// grid gives each cell its size.
			convertView = View.inflate(context, R.layout.home_item_category, null);
		}
		CubeImageView category_iv = AbViewHolder.get(convertView, R.id.category_iv);
		// The picture is reloaded on every bind, so a recycled cell never keeps the previous
		// sub-category's icon.
		category_iv.loadImage(imageLoader, list.get(position).categorypicurl);
		TextView category_tv = AbViewHolder.get(convertView, R.id.category_tv);
		category_tv.setText(list.get(position).categorytitle);
		return convertView;
	}
}
