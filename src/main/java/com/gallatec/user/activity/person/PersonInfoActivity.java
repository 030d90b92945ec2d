/*
 * Fills a read-only profile screen from the "user" extra. The avatar is loaded only when headimg
 * is non-blank; name, mobile, gender and lnvitation_user_code then each pass through
 * AbStrUtil.isEmptys, so null or "null" shows as empty text.
 */
package com.gallatec.user.activity.person;

import android.os.Bundle;
import android.widget.TextView;

import com.gallatec.protocol.Request;
import com.gallatec.user.BaseActivity;
import com.gallatec.user.activity.person.bean.UserBean;
import com.gallatec.user.util.AbStrUtil;
import com.rndchina.duomeitaouser.R;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoaderFactory;

/**
 * Profile of the user in the serializable "user" extra (UserBean.User). Read only: the API has no
 * call that edits a profile.
 */
public class PersonInfoActivity extends BaseActivity {

	@Override
	public int getLayoutId() {
		return R.layout.activity_personinfo;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		((TextView) findViewById(R.id.tv_title)).setText("个人资料");
		// The extra must be present, because user is dereferenced right after this with no null
		// check.
		UserBean.User user = (UserBean.User) getIntent().getSerializableExtra("user");
		if (!AbStrUtil.isEmpty(user.headimg)) {
			((CubeImageView) findViewById(R.id.imageView)).loadImage(ImageLoaderFactory.create(this), user.headimg);
		}
		((TextView) findViewById(R.id.tv_name)).setText(AbStrUtil.isEmptys(user.name));
		((TextView) findViewById(R.id.tv_mobile)).setText(AbStrUtil.isEmptys(user.mobile));
		((TextView) findViewById(R.id.tv_gender)).setText(AbStrUtil.isEmptys(user.gender));
		((TextView) findViewById(R.id.tv_code)).setText(AbStrUtil.isEmptys(user.lnvitation_user_code));
	}

	/**
	 * No request is sent from this screen, so there is nothing to handle.
	 */
	@Override
	public void onResponsed(Request req) {
	}
}
