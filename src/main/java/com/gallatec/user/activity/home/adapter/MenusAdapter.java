/*
 * Binds one page's menu entries to home_item_menu cells: it loads each icon through the single
 * cube image loader built in the constructor and sets the label. The list is held by reference and
 * must not be null. Cells are inflated with no parent and recycled through convertView.
 */
package com.gallatec.user.activity.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallatec.user.activity.home.bean.AllPortBean;
import com.gallatec.user.util.AbViewHolder;
import com.rndchina.duomeitaouser.R;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.List;

/**
 * One page of the home menu: an icon and its label per cell. The caller handles the clicks.
 */
public class MenusAdapter extends BaseAdapter {
	private Context context;
	private List<AllPortBean.Allport.Menus> list;
	private ImageLoader imageLoader;

	public MenusAdapter(Context context, List<AllPortBean.Allport.Menus> list) {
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
			// A null root drops the size attributes of the layout root, so the grid sizes each
			// cell.
			convertView = View.inflate(context, R.layout.home_item_menu, null);
		}
		CubeImageView menu_iv = AbViewHolder.get(convertView, R.id.menu_iv);
		// Every bind reloads the picture, so a recycled cell replaces its old icon.
		menu_iv.loadImage(imageLoader, list.get(position).picurl);
		TextView menu_tv = AbViewHolder.get(convertView, R.id.menu_tv);
		menu_tv.setText(list.get(position).menu);
		return convertView;
	}
}
