/*
 * Lets the user pick one of three consecutive days starting today and one half-hour slot, then
 * returns the choice as the "time" extra with RESULT_OK. Each day label holds month/day text and
 * keeps its year in the view's tag. setDraws moves the marker drawable to the tapped day and
 * copies that day's label and year into year_day and time. The morning and afternoon grids share a
 * single selection, so a tap in one grid clears the other. The close icon and back both return
 * RESULT_CANCELED.
 */
package com.gallatec.user.activity.person;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallatec.protocol.Request;
import com.gallatec.user.BaseActivity;
import com.gallatec.user.activity.person.adapter.AppTimeAdapter;
import com.gallatec.user.untilview.ExpandedGridView;
import com.gallatec.user.util.AbStrUtil;
import com.rndchina.duomeitaouser.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AppointTimeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * initData advances this calendar one day per label and never resets it; it is read nowhere
	 * else.
	 */
	private final Calendar calendar = Calendar.getInstance();
	private ImageView iv_finsh;
	private TextView tv_title, today, tomm, tommm;
	private Drawable drawable = null;
	private ExpandedGridView gv_am, gv_pm;
	private Button submit;
	private List<String> am;
	private List<String> pm;
	private AppTimeAdapter adapter;
	private AppTimeAdapter adapter2;
	/**
	 * year_day holds "month-day" and min holds the slot. time holds the "year-" prefix until
	 * submit, and the full result after it.
	 */
	private String year_day, min, time;

	@Override
	public int getLayoutId() {
		return R.layout.activity_apptime;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		// initData must run before the adapters are built, since it creates the am and pm lists
		// they are given.
		initView();
		initData();
		adapter = new AppTimeAdapter(this, am);
		gv_am.setAdapter(adapter);
		adapter2 = new AppTimeAdapter(this, pm);
		gv_pm.setAdapter(adapter2);
		gv_am.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setSelectedIndex(position);
				// Setting -1 clears the other grid's highlight, so only one slot appears selected
				// across both grids; min keeps the last slot tapped.
				adapter2.setSelectedIndex(-1);
				adapter.notifyDataSetChanged();
				adapter2.notifyDataSetChanged();
				min = am.get(position);
			}
		});
		gv_pm.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter2.setSelectedIndex(position);
				adapter.setSelectedIndex(-1);
				adapter.notifyDataSetChanged();
				adapter2.notifyDataSetChanged();
				min = pm.get(position);
			}
		});
	}

	private void initData() {
		// The year is read before the loop moves the calendar forward, and the labels hold only
		// month/day; each label keeps its own year as its tag, which setDraws takes.
		time = calendar.get(Calendar.YEAR) + "-";
		List<TextView> lViews = new ArrayList<TextView>();
		List<String> datas = new ArrayList<String>();
		lViews.add(today);
		lViews.add(tomm);
		lViews.add(tommm);
		// There are three passes, one per label, each followed by a one-day advance.
		// Calendar.MONTH counts from zero, hence the +1. Because the year is read on every pass,
		// on the last day of a year the next label's tag holds the following year.
		for (int i = 0; i < lViews.size(); i++) {
			int month = calendar.get(Calendar.MONTH);
			int date = calendar.get(Calendar.DATE);
			int shownMonth = month + 1;
			datas.add(shownMonth + "/" + date);
			lViews.get(i).setText(shownMonth + "/" + date);
			lViews.get(i).setOnClickListener(this);
			lViews.get(i).setTag(calendar.get(Calendar.YEAR) + "-");
			calendar.add(Calendar.DATE, 1);
		}
		am = new ArrayList<String>();
		// Morning offers four slots from 10:00 to 11:30; afternoon offers sixteen from 12:00 to
		// 19:30, every half hour.
		am.add("10:00");
		am.add("10:30");
		am.add("11:00");
		am.add("11:30");
		pm = new ArrayList<String>();
		pm.add("12:00");
		pm.add("12:30");
		pm.add("13:00");
		pm.add("13:30");
		pm.add("14:00");
		pm.add("14:30");
		pm.add("15:00");
		pm.add("15:30");
		pm.add("16:00");
		pm.add("16:30");
		pm.add("17:00");
		pm.add("17:30");
		pm.add("18:00");
		pm.add("18:30");
		pm.add("19:00");
		pm.add("19:30");
	}

	private void initView() {
		iv_finsh = (ImageView) findViewById(R.id.iv_finsh);
		tv_title = (TextView) findViewById(R.id.tv_title);
		today = (TextView) findViewById(R.id.today);
		tomm = (TextView) findViewById(R.id.tomm);
		tommm = (TextView) findViewById(R.id.tommm);
		gv_am = (ExpandedGridView) findViewById(R.id.gv_am);
		gv_pm = (ExpandedGridView) findViewById(R.id.gv_pm);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		// setCompoundDrawables draws only a drawable whose bounds are set, so the bounds come
		// first; today starts out marked.
		drawable = getResources().getDrawable(R.drawable.order_sc);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		today.setCompoundDrawables(null, null, drawable, null);
		iv_finsh.setOnClickListener(this);
		tv_title.setText("预约时间");
	}

	@Override
	public void onResponsed(Request req) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_finsh:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.today:
			setDraws(today);
			break;
		case R.id.tomm:
			setDraws(tomm);
			break;
		case R.id.tommm:
			setDraws(tommm);
			break;
		case R.id.submit:
			// If no day was tapped, time still holds the year read at the start of initData, which
			// is today's year.
			if (AbStrUtil.isEmpty(year_day)) {
				// today is marked as selected initially
				year_day = today.getText().toString().trim().replace("/", "-");
			}
			if (AbStrUtil.isEmpty(min)) {
				min = "10:00";
				showToast("您没有选择具体时间，具体时间设为默认值");
			}
			// This appends to the year prefix, so "Y-" plus "M-D" plus " 10:30" gives "Y-M-D
			// 10:30"; finish follows, so the append happens once per screen.
			time += year_day + " " + min;
			Intent intent = new Intent();
			intent.putExtra("time", time);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

	/**
	 * Moves the marker to the tapped day and stores its label with "-" in place of "/", and its
	 * year.
	 */
	private void setDraws(TextView textView) {
		// All three markers are cleared before one is set, so exactly one day is marked.
		today.setCompoundDrawables(null, null, null, null);
		tomm.setCompoundDrawables(null, null, null, null);
		tommm.setCompoundDrawables(null, null, null, null);
		textView.setCompoundDrawables(null, null, drawable, null);
		year_day = textView.getText().toString().trim().replace("/", "-");
		// The tag was set to year plus "-", so this resets time to that prefix and drops anything
		// appended before.
		time = (String) textView.getTag();
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}
}
