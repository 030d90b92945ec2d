/*
 * Turns a list of collected items into rows showing a picture, a title, the current price with a ¥
 * prefix, the struck-through original price and the sold count. A row is inflated from
 * pro_item_project only when no recycled view is offered. Its child views are cached in a
 * ViewHoler stored in the view's tag, so reused rows skip the lookups. The picture frame is sized
 * from a screen width kept in preferences.
 */
package com.gallatec.user.activity.person.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallatec.user.activity.person.bean.CollectBean;
import com.gallatec.user.util.AbStrUtil;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.rndchina.duomeitaouser.R;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.List;

public class Collect_proAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Kept by reference, so getCount and getView always read the list's current contents.
	 */
	private List<CollectBean.Collects> list;
	private ImageLoader imageLoader;

	public Collect_proAdapter(Context context, List<CollectBean.Collects> list) {
		this.context = context;
		this.list = list;
		// One image loader is made per adapter and shared by every row's loadImage call.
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
		// Falls back to 720 when no width is stored. frameSize is then 720 × 0.75 / 2 = 270, a
		// minimum square of three eighths of the width.
		int screeWidth = SharedPreferencesUtils.getInt(context,
				"screeWidth", 720);
		int frameSize = (int) (screeWidth * 0.75 / 2);
		CollectBean.Collects project = list.get(position);
		ViewHoler holer;
		// A null convertView means a new row: it is inflated with attachToRoot false and its
		// holder stored in the tag. A recycled view gets its holder back from the tag instead.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.pro_item_project, parent, false);
			holer = new ViewHoler();
			holer.frameLayout1 = (FrameLayout) convertView
					.findViewById(R.id.frameLayout1);
			holer.prject_iv = (CubeImageView) convertView
					.findViewById(R.id.prject_iv);
			holer.iv_man = (ImageView) convertView.findViewById(R.id.iv_man);
			holer.iv_shou = (ImageView) convertView.findViewById(R.id.iv_shou);
			holer.projecttitle = (TextView) convertView
					.findViewById(R.id.projecttitle);
			holer.projectnprice = (TextView) convertView
					.findViewById(R.id.projectnprice);
			holer.projectoprice = (TextView) convertView
					.findViewById(R.id.projectoprice);
			holer.projectnum = (TextView) convertView
					.findViewById(R.id.projectnum);
			convertView.setTag(holer);
		} else {
			holer = (ViewHoler) convertView.getTag();
		}
		// Every field is set again on each call, because a recycled row still shows the previous
		// item.
		holer.frameLayout1.setMinimumHeight(frameSize);
		holer.frameLayout1.setMinimumWidth(frameSize);
		holer.prject_iv.loadImage(imageLoader, project.projectpicurl);
		holer.projecttitle.setText(project.projecttitle);
		holer.projectnprice.setText("¥"
				+ AbStrUtil.cutendString(project.projectnprice));
		holer.projectoprice.setText(AbStrUtil
				.cutendString(project.projectoprice));
		// setFlags replaces all paint flags with strike-through plus anti-alias, so the original
		// price is drawn crossed out.
		holer.projectoprice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		holer.projectnum.setText("已售" + project.projectnum);

		return convertView;
	}

	/**
	 * Holds the row's child views so findViewById runs only when a row is first inflated.
	 */
	static class ViewHoler {
		FrameLayout frameLayout1;
		CubeImageView prject_iv;
		ImageView iv_man, iv_shou;
		TextView projecttitle, projectnprice, projectoprice, projectnum;
	}

}
