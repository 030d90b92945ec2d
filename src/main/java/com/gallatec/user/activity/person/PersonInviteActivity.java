/*
 * Shows the user's invite code and QR image from the user object passed in the intent extra
 * "user", and shares an invite message by WeChat, SMS or QQ. Each share button passes its platform
 * name to share. share builds the text from the invite code and download URL, and it gets a logo
 * path from getLogo, which copies the bundled logo asset to external storage on every call.
 */
package com.gallatec.user.activity.person;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.gallatec.protocol.Request;
import com.gallatec.user.BaseActivity;
import com.gallatec.user.activity.person.bean.UserBean;
import com.gallatec.user.util.ShareUtil;
import com.rndchina.duomeitaouser.R;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PersonInviteActivity extends BaseActivity {

	private TextView tv_title;
	private TextView code;
	ImageLoader imageLoader;
	private CubeImageView iv;
	private UserBean.User user;

	@Override
	public int getLayoutId() {
		return R.layout.activity_invite;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("邀请好友");
		// The caller must put the user under "user"; the profile fragment does this for its invite
		// row.
		user = (UserBean.User) getIntent().getSerializableExtra("user");
		code = (TextView) findViewById(R.id.code);
		code.setText("邀请码：" + user.lnvitation_user_code);
		iv = (CubeImageView) findViewById(R.id.iv);
		imageLoader = ImageLoaderFactory.create(this);
		// erweima is loaded as an image URL into the QR view.
		iv.loadImage(imageLoader, user.erweima);
	}

	@Override
	public void onResponsed(Request req) {

	}

	@Override
	public void finsh_iv(View v) {
		finish();
	}

	public void shareWX(View v) {
		share(Wechat.NAME);
	}

	public void shareMES(View v) {
		share(ShortMessage.NAME);
	}

	public void shareQQ(View v) {
		share(QQ.NAME);
	}

	/**
	 * aim is the platform name passed through to ShareUtil.showShare; the text combines the invite
	 * code with the download URL, which is also passed as the link.
	 */
	public void share(String aim) {
		ShareUtil
				.showShare(
						this,
						getLogo(),
						"世界这么大，我们都爱美；打开多美淘，美丽在眼前！美丽人生养成记从多美淘开始，现在注册“多美淘”，海量红包等你拿！～快来体验吧！我的邀请码是："
								+ user.lnvitation_user_code
								+ "。苹果用户请到app store下载。安卓用户下载连接："
								+ user.downloadurl + "。", "我的邀请码" + user.lnvitation_user_code,
						user.downloadurl, aim, false);
	}

	public String getLogo() {

		// try-with-resources closes both the asset stream and the output file, even when the copy
		// fails.
		try (InputStream is = getResources().getAssets().open("ic_logo.png");
				FileOutputStream fos = new FileOutputStream(new File(Environment.getExternalStorageDirectory(),
						"ic_logo.png"))) {
			byte[] buffer = new byte[1024];
			int len = -1;
			// Copies in chunks of up to 1024 bytes until read returns -1 at the end of the asset;
			// each call overwrites the same file.
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.flush();
			return (Environment.getExternalStorageDirectory() + "/ic_logo.png");

		} catch (IOException e) {
			e.printStackTrace();
		}
		// On an IOException the method returns null, and share passes that null on as the logo
		// path.
		return null;
	}
}
