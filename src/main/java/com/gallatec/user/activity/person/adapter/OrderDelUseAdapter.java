/*
 * An adapter over a list of Uses entries: each cell takes its picture from purl, through a loader
 * made once from the constructor's context, and its text from produce.
 */
package com.gallatec.user.activity.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallatec.user.activity.person.bean.OrderDelBean;
import com.gallatec.user.util.AbViewHolder;
import com.rndchina.duomeitaouser.R;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.List;

/**
 * 使用方式: one cell per use of the ordered project, its picture and what it is. The caller passes
 * the application context, so rows are inflated with the parent's context.
 */
public class OrderDelUseAdapter extends BaseAdapter {
	private List<OrderDelBean.OrderDel.Uses> list;
	private ImageLoader imageLoader;

	/**
	 * The context is used only to build the image loader and is not kept.
	 */
	public OrderDelUseAdapter(Context context, List<OrderDelBean.OrderDel.Uses> list) {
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
			// Inflating against parent with attachToRoot false gives the cell the grid's layout
			// parameters, while leaving the attaching to the AdapterView.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.orderdel_item_use, parent, false);
		}
		CubeImageView iv_use = AbViewHolder.get(convertView, R.id.iv_use);
		// Both fields are set on every call, because cells are recycled across positions.
		iv_use.loadImage(imageLoader, list.get(position).purl);
		TextView tv_produce = AbViewHolder.get(convertView, R.id.tv_produce);
		tv_produce.setText(list.get(position).produce);
		return convertView;
	}
}
