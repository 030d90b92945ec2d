/*
 * Shows the user's saved items under two tabs, projects and shops, by switching two fragments
 * inside one FrameLayout from a RadioGroup. Each fragment is created on its first selection and
 * added with a tag. Later selections hide both and show the chosen one, so a hidden fragment keeps
 * its state.
 */
package com.gallatec.user.activity.person;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.gallatec.protocol.Request;
import com.gallatec.user.BaseActivity;
import com.rndchina.duomeitaouser.R;

public class PersonCollectActivity extends BaseActivity {
	private RadioGroup rg;// 标题RG
	private RadioButton radio_project;// 项目按钮
	private RadioButton radio_store;// 商户按钮

	private FragmentManager fragmentManager = getSupportFragmentManager();

	private Fragment_collect_pro meiproFragment;

	private Fragment_collect_shop meistoFragment;

	private FrameLayout content;
	private boolean isCheck = true;

	@Override
	public int getLayoutId() {
		return R.layout.activity_collect;
	}

	public void OnActCreate(Bundle savedInstanceState) {

		rg = (RadioGroup) findViewById(R.id.rg);
		radio_project = (RadioButton) findViewById(R.id.radio_general);
		radio_store = (RadioButton) findViewById(R.id.radio_good);

		content = (FrameLayout) findViewById(R.id.layout);
		// After a recreation the fragment manager puts back the fragments it had; they are found
		// by tag so that no second copy is added.
		meiproFragment = (Fragment_collect_pro) fragmentManager.findFragmentByTag("pro");
		meistoFragment = (Fragment_collect_shop) fragmentManager.findFragmentByTag("sto");

		/**
		 * RadioGroup选择监听
		 */
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each checked button selects its tab: the project button is 0 and the shop button
				// is 1.
				if (checkedId == radio_project.getId()) {
					Log(checkedId + "___" + radio_project.getId());
					setTabSelection(0);
					isCheck=true;
				}
				if (checkedId == radio_store.getId()) {
					Log(checkedId + "___" + radio_project.getId());
					setTabSelection(1);
					isCheck=false;
				}
			}
		});
		// The first tab is shown at start without waiting for a check change.
		setTabSelection(0);
	}

	public void onResponsed(Request req) {

	}

	/**
	 * Hides any existing fragment, then adds or shows the chosen one in a single transaction; an
	 * index other than 0 or 1 only hides them.
	 */
	@SuppressLint("CommitTransaction")
	public void setTabSelection(int index) {
		// 开启事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 隐藏所有的Fragment
		hideFragments(transaction);
		switch (index) {
		case 0:
			// 项目
			if (meiproFragment == null) {
				Log(")___meiproFragment = null");
				meiproFragment = new Fragment_collect_pro();
				// The tag lets OnActCreate find this fragment again after the activity is
				// recreated.
				transaction.add(R.id.layout, meiproFragment, "pro");
			} else {
				Log(")___meiproFragment ");
				transaction.show(meiproFragment);
			}
			break;
		case 1:
			// 商户
			if (meistoFragment == null) {
				Log(")__meistoFragment = null");
				meistoFragment = new Fragment_collect_shop();
				transaction.add(R.id.layout, meistoFragment, "sto");
			} else {
				Log(")__meistoFragment ");
				transaction.show(meistoFragment);
			}
			break;
		}

		transaction.commit();
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (meistoFragment != null) {
			transaction.hide(meistoFragment);
		}
		if (meiproFragment != null) {
			transaction.hide(meiproFragment);
		}
	}

}
