/*
 * Binds project listings to pro_item_project rows for an AdapterView, showing a picture, the
 * title, the current price and the struck-through original price, the sales count and three badge
 * icons. getView follows the holder pattern: the first time a row view is inflated, its children
 * are looked up once and kept in a ViewHoler stored as the view's tag. Recycled rows take the
 * holder back from that tag. Pictures load through the Universal Image Loader singleton.
 */
package com.gallatec.user.activity.home.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallatec.user.activity.home.bean.ProjectlistBean;
import com.gallatec.user.untilview.SImageView;
import com.gallatec.user.util.AbStrUtil;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.rndchina.duomeitaouser.R;

import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.List;

public class ProjectAdapter extends BaseAdapter {
	private Context context;
	private List<ProjectlistBean.Project> list;

	public ProjectAdapter(Context context, List<ProjectlistBean.Project> list) {
		this.context = context;
		this.list = list;
		imageLoader = ImageLoaderFactory.create(context);
	}

	ImageLoader imageLoader;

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
		int screewidth = SharedPreferencesUtils.getInt(context, "screeWidth",
				720);
		int dp = (int) ((screewidth * 0.75) / 2);
		ProjectlistBean.Project pro = list.get(position);
		ViewHoler viewHoler = null;
		// A null convertView means there is no row to recycle, so one is inflated against the
		// parent without being attached, and the list adds it itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.pro_item_project, parent, false);
			viewHoler = new ViewHoler();
			viewHoler.frameLayout1 = (FrameLayout) convertView
					.findViewById(R.id.frameLayout1);
			viewHoler.prject_iv = (SImageView) convertView
					.findViewById(R.id.prject_iv);
			viewHoler.iv_man = (ImageView) convertView.findViewById(R.id.iv_man);
			viewHoler.iv_shou =(ImageView) convertView.findViewById(R.id.iv_shou);
			viewHoler.iv_fu = (ImageView) convertView.findViewById(R.id.iv_fu);
			viewHoler.projecttitle = (TextView) convertView
					.findViewById(R.id.projecttitle);
			viewHoler.projectnprice = (TextView) convertView
					.findViewById(R.id.projectnprice);
			viewHoler.projectoprice = (TextView) convertView
					.findViewById(R.id.projectoprice);
			viewHoler.projectnum = (TextView) convertView
					.findViewById(R.id.projectnum);

			convertView.setTag(viewHoler);
		} else {
			viewHoler = (ViewHoler) convertView.getTag();
		}

		com.nostra13.universalimageloader.core.ImageLoader.getInstance()
				.displayImage(pro.projectpicurl, viewHoler.prject_iv);
		// Each badge is hidden when its price field is exactly the string 0.00 and shown
		// otherwise. The comparison is on text, so 0 or 0.0 still shows the badge. Both branches
		// are needed because a recycled row keeps the visibility left by its earlier project.
		// INVISIBLE keeps the badge's space, so the row layout does not shift.
		if(pro.projectrprice.equals("0.00")){
			viewHoler.iv_man.setVisibility(View.INVISIBLE);
		}else{
			viewHoler.iv_man.setVisibility(View.VISIBLE);
		}
		if(pro.projecteprice.equals("0.00")){
			viewHoler.iv_shou.setVisibility(View.INVISIBLE);
		}else{
			viewHoler.iv_shou.setVisibility(View.VISIBLE);
		}
		if(pro.fprice.equals("0.00")){
			viewHoler.iv_fu.setVisibility(View.INVISIBLE);
		}else{
			viewHoler.iv_fu.setVisibility(View.VISIBLE);
		}
		viewHoler.projecttitle.setText(pro.projecttitle);
		viewHoler.projectnprice
				.setText("¥"+AbStrUtil.cutendString(pro.projectnprice));
		viewHoler.projectoprice.setText(AbStrUtil.cutendString(pro.projectoprice));
		// setFlags replaces every paint flag with strike-through plus anti-aliasing, which marks
		// this as the old price.
		viewHoler.projectoprice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		viewHoler.projectnum.setText("已售"+pro.projectnum);
		return convertView;
	}

	/**
	 * Holds the row's child views so that findViewById runs only when a row is first inflated.
	 */
	static class ViewHoler {
		FrameLayout frameLayout1;
		SImageView prject_iv;
		ImageView iv_man, iv_shou, iv_fu;
		TextView projecttitle, projectnprice, projectoprice, projectnum;
	}

}
