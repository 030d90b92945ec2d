/*
 * Hosts two tabs in the content frame, a project list (MeiproFragment_test, tag "project") and a
 * store list (MeistoFragment, tag "store"), switched by a RadioGroup. setTabSelection adds each
 * fragment the first time its tab is chosen and afterwards only hides and shows it, so a tab keeps
 * the same fragment between switches. isCheck follows the selected tab and decides which kind of
 * search Search opens. OnActCreate looks the fragments up by tag before the first setTabSelection,
 * or a recreated screen would add second copies under the same tags.
 */
package com.gallatec.user.activity.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.gallatec.protocol.Request;
import com.gallatec.user.BaseActivity;
import com.rndchina.duomeitaouser.R;

public class MeiProjectActivity extends BaseActivity implements View.OnClickListener{
	private ImageView iv_finsh;
	private RadioGroup rg;
	private RadioButton radio_project;
	private RadioButton radio_store;
	private FrameLayout content;
	private MeiproFragment_test meiproFragment;
	private MeistoFragment meistoFragment;
	private FragmentManager fragmentManager = getSupportFragmentManager();
	/**
	 * True while the project tab is shown, matching the tab opened on create.
	 */
	private boolean isCheck=true;
	@Override
	public int getLayoutId() {
		return R.layout.activity_meiproject;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
		// After a recreation the fragment manager has put the tabs back; they are found by tag.
		meiproFragment = (MeiproFragment_test) fragmentManager.findFragmentByTag("project");
		meistoFragment = (MeistoFragment) fragmentManager.findFragmentByTag("store");
		// Opens on the project tab.
		setTabSelection(0);
		setClick();
	}

	private void setClick() {
		iv_finsh.setOnClickListener(this);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Both checks are separate ifs; a checked id matching neither button changes
				// nothing.
				if(checkedId==radio_project.getId()){
					Log(checkedId+"___"+radio_project.getId());
					setTabSelection(0);
					isCheck=true;
				}
				if(checkedId==radio_store.getId()){
					Log(checkedId+"___"+radio_project.getId());
					setTabSelection(1);
					isCheck=false;
				}
				
			}
		});
	
	}

	private void initView() {
		iv_finsh=(ImageView) findViewById(R.id.iv_finsh);
		rg=(RadioGroup) findViewById(R.id.rg);
          radio_project=(RadioButton) findViewById(R.id.radio_project);
          radio_store=(RadioButton) findViewById(R.id.radio_store);
          content=(FrameLayout) findViewById(R.id.content);
		
	}

	@Override
	public void onResponsed(Request req) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_finsh:
			finish();
			break;

		default:
			break;
		}
		
	}

	@SuppressLint("CommitTransaction")
	public void setTabSelection(int index) {

		FragmentTransaction transaction = fragmentManager.beginTransaction();

		// Hiding every existing fragment first leaves only the chosen one visible once the
		// transaction commits.
		hideFragments(transaction);
		// An index other than 0 or 1 hides both tabs and shows nothing.
		switch (index) {
		case 0:
			if (meiproFragment == null) {
				Log(")___meiproFragment = null");
				meiproFragment = new MeiproFragment_test();
				// Adding with a tag is what lets OnActCreate find the fragment again after
				// recreation.
				transaction.add(R.id.content, meiproFragment, "project");
			} else {
				Log(")___meiproFragment ");
				transaction.show(meiproFragment);
			}
			break;
		case 1:
			if (meistoFragment == null) {
				Log(")__meistoFragment = null");
				meistoFragment = new MeistoFragment();
				transaction.add(R.id.content, meistoFragment, "store");
			} else {
				Log(")__meistoFragment ");
				transaction.show(meistoFragment);
			}
			break;

		}
		transaction.commit();

	}
	/**
	 * A fragment that is still null has never been added, so there is nothing to hide.
	 */
	private void hideFragments(FragmentTransaction transaction) {

		if (meistoFragment != null) {
			transaction.hide(meistoFragment);
		}
		if (meiproFragment != null) {
			transaction.hide(meiproFragment);
		}
		

	}
	/**
	 * Passes isShop "1" from the project tab and "2" from the store tab to SearchActivity.
	 */
	public void Search(View v){
		Intent intent=new Intent();
		intent.setClass(MeiProjectActivity.this, SearchActivity.class);
		if(isCheck){
			intent.putExtra("isShop", "1");
		}else{
			intent.putExtra("isShop", "2");
		}
		startActivity(intent);
	}
	
}
