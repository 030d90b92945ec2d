/*
 * Binds forum replies to forum_item_reply rows and keeps a non-null list, so an absent reply list
 * gives zero rows. The constructor builds one cube image loader whose handler rounds avatars and
 * shows the loading drawable while fetching and on error; getView reuses that loader for every
 * row. Rows are recycled through convertView, and their views are found via AbViewHolder.
 */
package com.gallatec.user.activity.fourm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallatec.user.activity.fourm.bean.ForumDelBean;
import com.gallatec.user.util.AbStrUtil;
import com.gallatec.user.util.AbViewHolder;
import com.rndchina.duomeitaouser.R;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.image.impl.DefaultImageLoadHandler;
import in.srain.cube.util.LocalDisplay;

import java.util.ArrayList;
import java.util.List;

/**
 * The replies under a post: avatar, name ("匿名" when empty), date and text. A null list shows none.
 */
public class ForumReplyAdapter extends BaseAdapter {
	private List<ForumDelBean.ForumDel.Replys> list;
	private ImageLoader roundedImageLoader;

	public ForumReplyAdapter(Context context, List<ForumDelBean.ForumDel.Replys> list) {
		this.list = list == null ? new ArrayList<ForumDelBean.ForumDel.Replys>() : list;
		DefaultImageLoadHandler handler = new DefaultImageLoadHandler(context);
		handler.setLoadingResources(R.drawable.dmt_loading);
		handler.setErrorResources(R.drawable.dmt_loading);
		// The rounding radius is 50 dp converted to pixels for the device, e.g. 100 px at density
		// 2.
		handler.setImageRounded(true, LocalDisplay.dp2px(50));
		roundedImageLoader = ImageLoaderFactory.create(context, handler);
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
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.forum_item_reply, parent, false);
		}
		ForumDelBean.ForumDel.Replys reply = list.get(position);
		CubeImageView circle = AbViewHolder.get(view, R.id.circle);
		// Without an avatar address the placeholder is set directly, which also replaces an avatar
		// left over from a recycled row.
		if (!AbStrUtil.isEmpty(reply.headimg)) {
			circle.loadImage(roundedImageLoader, reply.headimg);
		} else {
			circle.setImageResource(R.drawable.dmt_loading);
		}
		TextView tv_name = AbViewHolder.get(view, R.id.tv_name);
		tv_name.setText(AbStrUtil.isEmpty(reply.name) ? "匿名" : reply.name);
		TextView tv_date = AbViewHolder.get(view, R.id.tv_date);
		tv_date.setText(AbStrUtil.dateDateFormat(reply.ctime));
		TextView tv_content = AbViewHolder.get(view, R.id.tv_content);
		tv_content.setText(AbStrUtil.isEmptys(reply.replycontent));
		return view;
	}
}
