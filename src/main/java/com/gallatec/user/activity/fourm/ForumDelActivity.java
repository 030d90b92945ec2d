/*
 * Shows one forum post, its replies and the avatars of users who liked it, and lets the user
 * reply, like, collect and share. OnActCreate binds views, reads the post id and hot flag from the
 * intent, then requests the post detail (FOURMDEL). onResponsed handles three kinds of response.
 * FOURMDEL redraws the screen. A successful reply (FOURREPLY) or like/collect (CHANGE_CP) clears
 * isFirst, fetches the detail again and posts an EventBus message that the forum list listens for.
 * The coll field is set just before each CHANGE_CP request so its response can tell a collect from
 * a like.
 */
package com.gallatec.user.activity.fourm;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.gallatec.linerlistview.LinearListView;
import com.gallatec.protocol.ApiType;
import com.gallatec.protocol.Request;
import com.gallatec.protocol.RequestParams;
import com.gallatec.user.BaseActivity;
import com.gallatec.user.activity.fourm.adapter.ForumReplyAdapter;
import com.gallatec.user.activity.fourm.bean.ForumDelBean;
import com.gallatec.user.activity.login.LoginActivity;
import com.gallatec.user.event.AnyEventType;
import com.gallatec.user.untilview.FourmImageView;
import com.gallatec.user.util.AbStrUtil;
import com.gallatec.user.util.ShareUtil;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.rndchina.duomeitaouser.R;

import de.greenrobot.event.EventBus;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.image.impl.DefaultImageLoadHandler;
import in.srain.cube.util.LocalDisplay;

import java.util.ArrayList;
import java.util.List;

public class ForumDelActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_finsh;// 返回
	private CubeImageView ci_1, ci_2, ci_3;// 头像
	private EditText forum_et;// 评论编辑框
	private LinearListView list_pingjia;// 评价集合
	private ForumReplyAdapter adapter;
	private TextView tv_size;// 多少个点赞
	private String posts_id, userid, ticket;// 请求头，传送值
	private ScrollView forum_sv;// 整个框架
	private FourmImageView forum_picurl;// 图片
	private TextView posts_title, posts_content;// 标题、内容
	private LinearLayout layout_more;
	/**
	 * Null until the first FOURMDEL response, so share does nothing before the detail has loaded.
	 */
	private ForumDelBean.ForumDel forumDel;// 一整条帖子
	/**
	 * Filled in initData in the order ci_1, ci_2, ci_3, so index i shows the i-th avatar URL from
	 * the response.
	 */
	private List<CubeImageView> list_img;// 存放头像的集合
	/**
	 * Cleared before any reply or like/collect request, so the detail fetched afterwards skips
	 * redrawing the picture, title and content and only updates the like state, avatars and
	 * replies.
	 */
	private boolean isFirst = true;// 是否是第一次
	/**
	 * 操作类型，"2" 表示收藏，成功后隐藏更多布局
	 */
	private String coll = "1";

	/**
	 * imageLoader draws the post picture; roundedImageLoader draws avatars with the rounding set
	 * up in initView.
	 */
	ImageLoader imageLoader, roundedImageLoader;
	DefaultImageLoadHandler defaultImageLoadHandler;

	/** 是不是热门 */
	private boolean isHot;// 是否是hot 热门，
	private ImageButton forum_more, forum_peng, forum_weixin, ib_xihuan;// 更多、朋友圈、微信,喜欢

	@Override
	public int getLayoutId() {
		return R.layout.activity_forumdel;
	}

	/**
	 * initView must run before initData, because initData puts ci_1..ci_3 into list_img; in the
	 * other order the list would hold nulls. requestForum comes after initData because it needs
	 * posts_id.
	 */
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
		initData();
		initClick();
		showProgressDialog();
		requestForum();

		forum_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the IME send action is handled. Empty text shows a toast, no stored user id
				// opens login, and anything else posts the reply. Returning false leaves the
				// action to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					String content = v.getText().toString();
					if (AbStrUtil.isEmpty(content)) {
						ForumDelActivity.this.showToast("多少写点~");
					} else {
						if (SharedPreferencesUtils.getUserid(getApplicationContext()).equals("")) {
							startActivity(new Intent(ForumDelActivity.this, LoginActivity.class));
						} else {
							requestForumReply(content);
						}
					}
				}
				return false;
			}
		});

	}

	private void initClick() {
		iv_finsh.setOnClickListener(this);
		forum_more.setOnClickListener(this);
		forum_peng.setOnClickListener(this);
		forum_weixin.setOnClickListener(this);
		ib_xihuan.setOnClickListener(this);
	}

	private void initData() {
		posts_id = getIntent().getStringExtra("posts_id");
		// Falls back to false when the caller passes no "ishot" extra, so the more button then
		// toggles layout_more instead of sharing.
		isHot = getIntent().getBooleanExtra("ishot", false);
		userid = SharedPreferencesUtils.getString(this, "Userid", "");
		ticket = SharedPreferencesUtils.getString(this, "Ticket", "");
		list_img = new ArrayList<CubeImageView>();
		list_img.add(ci_1);
		list_img.add(ci_2);
		list_img.add(ci_3);

	}

	private void initView() {
		iv_finsh = (ImageView) findViewById(R.id.iv_finsh);
		forum_more = (ImageButton) findViewById(R.id.forum_more);
		forum_peng = (ImageButton) findViewById(R.id.forum_peng);
		forum_weixin = (ImageButton) findViewById(R.id.forum_weixin);

		forum_sv = (ScrollView) findViewById(R.id.forum_sv);
		forum_picurl = (FourmImageView) findViewById(R.id.forum_picurl);
		posts_title = (TextView) findViewById(R.id.posts_title);
		posts_content = (TextView) findViewById(R.id.posts_content);

		ci_1 = (CubeImageView) findViewById(R.id.ci_1);
		ci_2 = (CubeImageView) findViewById(R.id.ci_2);
		ci_3 = (CubeImageView) findViewById(R.id.ci_3);
		tv_size = (TextView) findViewById(R.id.tv_size);
		list_pingjia = (LinearListView) findViewById(R.id.list_pingjia);
		forum_et = (EditText) findViewById(R.id.forum_et);
		ib_xihuan = (ImageButton) findViewById(R.id.ib_xihuan);
		layout_more = (LinearLayout) findViewById(R.id.layout_more);

		defaultImageLoadHandler = new DefaultImageLoadHandler(this);
		// Avatars are rounded with a 50dp radius converted to pixels for this screen.
		defaultImageLoadHandler.setImageRounded(true, LocalDisplay.dp2px(50));
		roundedImageLoader = ImageLoaderFactory.create(this, defaultImageLoadHandler);
		imageLoader = ImageLoaderFactory.create(this);

	}

	@Override
	public void onResponsed(Request req) {
		if (req.getApi().equals(ApiType.FOURMDEL)) {
			ForumDelBean bean = (ForumDelBean) req.getData();
			forumDel = bean.getData();
			int screeWidth = SharedPreferencesUtils.getInt(ForumDelActivity.this, "screeWidth", 720);
			int i = (int) (screeWidth * 0.4);

			if (isFirst) {
				if (!AbStrUtil.isEmpty(forumDel.picurl)) {
					// picurl may hold several comma-separated URLs and only the first is shown;
					// for "a.jpg,b.jpg" only a.jpg loads.
					forum_picurl.loadImage(imageLoader, forumDel.picurl.split(",")[0]);
				} else {
					forum_picurl.setVisibility(View.GONE);
				}

				posts_title.setText(AbStrUtil.isEmptys(forumDel.posts_title));
				posts_content.setText(AbStrUtil.isEmptys(forumDel.posts_content));
			}
			// Only the value "1" shows the filled heart; any other value shows the empty one.
			if (forumDel.ispraise.equals("1")) {
				ib_xihuan.setImageResource(R.drawable.forum_xin);
			} else {
				ib_xihuan.setImageResource(R.drawable.forum_xin_no);
			}

			// 点赞头像的效果
			for (CubeImageView imageView : list_img) {
				// All three avatars are hidden first, so a refresh with fewer likers does not
				// leave old avatars visible.
				imageView.setVisibility(View.GONE);
			}
			List<String> list_imgurl = forumDel.headimg;
			if (list_imgurl != null) {
				// Shows at most three avatars: with five URLs only the first three are shown, and
				// with two URLs only two are shown.
				if (list_imgurl.size() > 3) {
					for (int i1 = 0; i1 < 3; i1++) {
						list_img.get(i1).loadImage(roundedImageLoader, list_imgurl.get(i1));
						list_img.get(i1).setVisibility(View.VISIBLE);
					}
				} else {
					for (int i1 = 0; i1 < list_imgurl.size(); i1++) {
						list_img.get(i1).loadImage(roundedImageLoader, list_imgurl.get(i1));
						list_img.get(i1).setVisibility(View.VISIBLE);
					}
				}
			}

			// The count is the full list size, so five likers show "5" while only three avatars
			// appear; a null list shows 0.
			tv_size.setText((list_imgurl != null ? list_imgurl.size() : 0) + "");

			List<ForumDelBean.ForumDel.Replys> replys = forumDel.replyList;
			// A new adapter is built on every detail response, replacing the previous reply list.
			adapter = new ForumReplyAdapter(this, replys);
			list_pingjia.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		if (req.getApi().equals(ApiType.FOURREPLY)) {
			if (req.getData().getCode().equals("0")) {
				showToast("操作成功");
				forum_et.setText("");
				isFirst = false;
				requestForum();
				// ForumFragment matches this exact string in onEventMainThread to refresh its
				// list.
				EventBus.getDefault().post(new AnyEventType("帖子回复"));
			}
		}

		if (req.getApi().equals(ApiType.CHANGE_CP)) {
			if (req.getData().getCode().equals("0")) {

				isFirst = false;
				showToast("操作成功");
				requestForum();
				// The same "点赞" message is posted for both likes and collects.
				EventBus.getDefault().post(new AnyEventType("点赞"));
				// coll is "2" after onCP and back to "1" after a like, so only a collect's success
				// hides the layout.
				if (coll.equals("2")) {
					layout_more.setVisibility(View.INVISIBLE);
				}
			}
		}

	}

	/**
	 * Reads the user id from preferences on every call, so a login made after the screen opened is
	 * used on the next fetch.
	 */
	private void requestForum() {
		RequestParams params = new RequestParams();
		params.put("userid", SharedPreferencesUtils.getString(this, "Userid", ""));
		params.put("postsid", posts_id);
		execApi(ApiType.FOURMDEL, params);
	}

	private void requestForumReply(String content) {
		this.showProgressDialog("正在请求...");
		isFirst = false;
		RequestParams params = new RequestParams();
		params.put("userid", SharedPreferencesUtils.getString(this, "Userid", ""));
		params.put("postsid", posts_id);
		params.put("ticket", SharedPreferencesUtils.getString(this, "Ticket", ""));
		params.put("content", content);
		execApi(ApiType.FOURREPLY, params);
	}

	/**
	 * type is "3" from the like button and "1" from onCP (collect); the server reply is routed
	 * through CHANGE_CP in onResponsed.
	 */
	private void requestForumCP(String type) {
		this.showProgressDialog("正在请求...");
		isFirst = false;
		RequestParams params = new RequestParams();
		params.put("userid", SharedPreferencesUtils.getString(this, "Userid", ""));
		params.put("postsid", posts_id);
		params.put("ticket", SharedPreferencesUtils.getString(this, "Ticket", ""));
		params.put("type", type);
		execApi(ApiType.CHANGE_CP, params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_finsh :
				finish();
				break;
			case R.id.forum_more :
				// On a hot post the more button shares straight away; otherwise it toggles
				// layout_more. isShown is true only while the layout and all its ancestors are
				// visible.
				if (isHot) {
					share(null);
				} else {
					if (layout_more.isShown()) {
						layout_more.setVisibility(View.INVISIBLE);
					} else {
						layout_more.setVisibility(View.VISIBLE);
					}
				}
				break;
			case R.id.forum_peng :
				share(WechatMoments.NAME);
				break;
			case R.id.forum_weixin :
				share(Wechat.NAME);
				break;
			case R.id.ib_xihuan :
				// Liking needs both a ticket and a user id, while sending a reply checks only the
				// user id.
				if (SharedPreferencesUtils.getTicket(getApplicationContext()).equals("")
						|| SharedPreferencesUtils.getUserid(getApplicationContext()).equals("")) {
					startActivity(new Intent(getApplicationContext(), LoginActivity.class));
				} else {
					// Reset to "1" so a successful like does not hide layout_more.
					coll = "1";
					requestForumCP("3");
				}

				break;
		}
	}

	/**
	 * 直接是分享
	 * 
	 * @param aim
	 *            微信，朋友圈
	 */
	public void share(String aim) {
		// Shares nothing until a FOURMDEL response has set forumDel.
		if (forumDel == null) {
			return;
		}
		// aim is null from the more button and onShare, or a Wechat platform name from the two
		// share buttons.
		ShareUtil.showShare(this, forumDel.thumb_pic, forumDel.posts_content, forumDel.posts_title, forumDel.isshare, aim,
				true);
	}

	/**
	 * <b>介绍：</b>分享布局
	 */
	public void onShare(View v) {
		// Has the public void(View) shape that the android:onClick layout attribute requires; no
		// listener is set for it in this class.
		share(null);
	}

	/**
	 * <b>介绍：</b>收藏
	 */
	public void onCP(View v) {
		// Set before the request so that a successful response hides layout_more.
		coll = "2";
		requestForumCP("1");
	}
}
