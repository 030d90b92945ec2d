/*
 * Binds each use's purl picture and produce text into projectdel_item_use rows, recycling rows
 * through convertView and finding views via AbViewHolder. One cube image loader, created with the
 * adapter, loads every picture. The list comes from the project detail bean, is held by reference
 * and must be non-null, and getItemId is simply the position.
 */
package com.gallatec.user.activity.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallatec.user.activity.home.bean.ProjectDetailBean;
import com.gallatec.user.util.AbViewHolder;
import com.rndchina.duomeitaouser.R;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.List;

/**
 * 使用方式: one cell per use of a project, its picture and what it is.
 */
public class ProjectDelUseAdapter extends BaseAdapter {
	private Context context;
	private List<ProjectDetailBean.ProjectDetail.Uses> list;
	ImageLoader imageLoader;

	public ProjectDelUseAdapter(Context context, List<ProjectDetailBean.ProjectDetail.Uses> list) {
		this.context = context;
		// Not copied, so changes the caller makes show once notifyDataSetChanged is called.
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
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.projectdel_item_use, parent, false);
		}
		CubeImageView iv_use = AbViewHolder.get(convertView, R.id.iv_use);
		// Set on every bind so a recycled row never keeps the previous use's picture.
		iv_use.loadImage(imageLoader, list.get(position).purl);
		TextView tv_produce = AbViewHolder.get(convertView, R.id.tv_produce);
		tv_produce.setText(list.get(position).produce);
		return convertView;
	}
}
