/*
 * Binds a list of forum posts to forum_item_hot rows. Each row shows a rounded avatar, a name with
 * a 匿名 fallback, a formatted date, a thumbnail, three counters, a like heart and a collect button.
 * concernMap records per position whether the collect button is enabled. getView rebuilds that
 * entry from isconcern each time, and setConcern marks a position as collected. Collect clicks go
 * to fourmListener with the post, its position and the button, so the caller can send the request
 * and update the row.
 */
package com.gallatec.user.activity.fourm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallatec.user.activity.fourm.bean.FourmBean;
import com.gallatec.user.util.AbStrUtil;
import com.gallatec.user.util.AbViewHolder;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.rndchina.duomeitaouser.R;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.image.impl.DefaultImageLoadHandler;
import in.srain.cube.util.LocalDisplay;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FourmAdapter extends BaseAdapter {
	private Context context;
	private List<FourmBean.Fourms> list;
	private fourmListener listener;
	DefaultImageLoadHandler defaultImageLoadHandler;
	ImageLoader roundedImageLoader;
	ImageLoader imageLoader;
	int screeWidth;
	int imageHeight;
	/**
	 * Keyed by list position; true means not yet collected and the button is enabled.
	 */
	Map<Integer, Boolean> concernMap;

	public FourmAdapter(Context context, List<FourmBean.Fourms> list) {
		screeWidth = SharedPreferencesUtils.getInt(context,
				"screeWidth", 720);
		// Height is 40% of the stored screen width, so the 720 default gives 288.
		imageHeight = (int) (screeWidth * 0.4);
		concernMap = new HashMap<Integer, Boolean>();
		this.context = context;
		this.list = list;
		defaultImageLoadHandler = new DefaultImageLoadHandler(context);
		defaultImageLoadHandler
				.setLoadingResources(R.drawable.dmt_loading);
		defaultImageLoadHandler
				.setErrorResources(R.drawable.dmt_loading);
		// Avatars share one handler: the same placeholder while loading and on error, and rounded
		// with a 50 dp radius.
		defaultImageLoadHandler
				.setImageRounded(true, LocalDisplay.dp2px(50));
		roundedImageLoader = ImageLoaderFactory.create(context,
				defaultImageLoadHandler);
		// A second loader without the handler, so thumbnails are not rounded.
		imageLoader = ImageLoaderFactory.create(context);
	}

	public FourmAdapter(Context context, List<FourmBean.Fourms> list,fourmListener l) {
		screeWidth = SharedPreferencesUtils.getInt(context,
				"screeWidth", 720);
		imageHeight = (int) (screeWidth * 0.4);
		concernMap = new HashMap<Integer, Boolean>();
		this.context = context;
		this.list = list;
		// Only this constructor sets listener, which the collect click calls unconditionally.
		this.listener = l;
		defaultImageLoadHandler = new DefaultImageLoadHandler(context);
		defaultImageLoadHandler
				.setLoadingResources(R.drawable.dmt_loading);
		defaultImageLoadHandler
				.setErrorResources(R.drawable.dmt_loading);
		defaultImageLoadHandler
				.setImageRounded(true, LocalDisplay.dp2px(50));
		roundedImageLoader = ImageLoaderFactory.create(context,
				defaultImageLoadHandler);
		imageLoader = ImageLoaderFactory.create(context);
	}

	/**
	 * getView overwrites this entry whenever the post's isconcern is non-null, so the mark only
	 * lasts across redraws if the bean is updated too.
	 */
	public void setConcern(int pos) {
		concernMap.put(pos, false);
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
		// The id is the position, so it changes when the list is reordered.
		return position;
	}

	@SuppressLint({ "ResourceAsColor", "NewApi" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled row is reused as-is, so every branch below must reset what an earlier post
		// may have set.
		if (view == null) {
			LayoutInflater inflater = LayoutInflater
					.from(parent.getContext());
			view = inflater.inflate(R.layout.forum_item_hot, parent, false);
		}
		CubeImageView circle = AbViewHolder.get(view, R.id.circle);
		if (!AbStrUtil.isEmpty(list.get(position).headimg))
			circle.loadImage(roundedImageLoader, list.get(position).headimg);
		else {
			// Clearing first drops the recycled row's previous avatar before the placeholder is
			// set.
			circle.clearDrawable();
			circle.setImageResource(R.drawable.dmt_loading);
		}
		TextView tv_name = AbViewHolder.get(view, R.id.tv_name);
		if (!AbStrUtil.isEmpty(list.get(position). name))
			tv_name.setText(list.get(position). name);
		else
			tv_name.setText("匿名");
		TextView tv_date = AbViewHolder.get(view, R.id.tv_date);
		tv_date.setText(AbStrUtil.dateDateFormat(list.get(position).ctime));
		CubeImageView iv_collect = AbViewHolder.get(view, R.id.iv_collect);
		// picurl is dereferenced directly, so every bean must carry a non-null picurl. A post
		// with pictures shows its thumbnail. Clearing the picture stops a recycled row from
		// showing another post's picture.
		if(!list.get(position).picurl.isEmpty()){
			// The check is on picurl, but the row loads thumb_pic.
			iv_collect.loadImage(imageLoader,list.get(position).thumb_pic);
		}else {
			iv_collect.setBackground(null);
			iv_collect.clearDrawable();
		}
		TextView tv_see = AbViewHolder.get(view, R.id.tv_see);
		tv_see.setText(list.get(position).concernnum);
		TextView tv_pingjia = AbViewHolder.get(view, R.id.tv_pingjia);
		tv_pingjia.setText(list.get(position).replynum);
		TextView tv_num = AbViewHolder.get(view, R.id.tv_num);
		tv_num.setText(list.get(position).praisenum);
		ImageView iv_xihuan = AbViewHolder.get(view, R.id.iv_xihuan);
		// "1" shows the filled heart and any other value the hollow one; a null ispraise leaves
		// the background unchanged.
		if(list.get(position).ispraise != null){
			if (!list.get(position).ispraise.isEmpty()
					&& list.get(position).ispraise.equals("1")) {// 喜欢-心
				iv_xihuan
						.setBackgroundResource(R.drawable.forum_xin); // 红色
			} else {
				iv_xihuan.setBackgroundResource(R.drawable.forum_xin_kon); // 空心
			}
		}
		final TextView tv_collect = AbViewHolder.get(view, R.id.tv_collect);
		if(list.get(position).isconcern !=null){
			// "0" means not collected, so the button shows 收藏 and is enabled; any other value
			// shows 已收藏 and disables it.
			if (list.get(position).isconcern.equals("0")) {
				concernMap.put(position, true);
			} else {
				concernMap.put(position, false);
			}
			if (concernMap.get(position)) {
				tv_collect.setText("收藏");
				tv_collect.setClickable(true);
				tv_collect.setEnabled(true);
			} else {
				tv_collect.setText("已收藏");
				tv_collect.setEnabled(false);
				tv_collect.setClickable(false);
			}
		}
		// The listener is reattached on every bind so its final position matches the post now
		// shown in this recycled row.
		tv_collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onFourm(list.get(position),position,tv_collect);
			}
		});
		TextView tv_title = AbViewHolder.get(view, R.id.tv_title);
		tv_title.setText(list.get(position).posts_title);
		return view;
	}

	public interface fourmListener{
		void onFourm(FourmBean.Fourms clickFourm, int position, TextView tv_collect);
	}
}
