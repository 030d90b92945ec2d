/*
 * Handles search. Typed text is saved to a comma-joined history in the "history" preference file,
 * and the search then opens one of two result pages, chosen by the isShop extra. The history backs
 * the dropdown of the auto-complete field: initAutoComplete rebuilds its list and adapter and adds
 * a final entry that clears the history, and it runs again whenever the field is emptied. Picking
 * an entry searches for it, and picking the last entry clears the history.
 */
package com.gallatec.user.activity.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallatec.protocol.Request;
import com.gallatec.user.BaseActivity;
import com.gallatec.user.activity.home.adapter.HistorySearchAdapter;
import com.gallatec.user.util.AbStrUtil;
import com.gallatec.user.util.ScreenUtils;
import com.rndchina.duomeitaouser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 *
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private TextView title;
    private ImageView iv_finsh;
    private ImageView iv_serch;
    private String mSearchContent = null;
    private AutoCompleteTextView actv;
    private ImageView iv_collect;
    private List<String> list;
    private SharedPreferences sp;
    /**
     * Read from the launching intent: "1" opens the project result page and any other value the
     * shop result page.
     */
    private String isShop = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initView();
        // The launcher must pass isShop, because equals is called on it right after.
        isShop = getIntent().getStringExtra("isShop");
        if (isShop.equals("2")) {
            iv_collect.setVisibility(View.INVISIBLE);
        } else {
            iv_collect.setVisibility(View.INVISIBLE);
        }
        // sp must be set before initAutoComplete reads from it.
        sp = getSharedPreferences("history", Context.MODE_PRIVATE);
        initAutoComplete();
        inintListener();
    }

    private void initView() {
        title = ((TextView) findViewById(R.id.tv_title));
        iv_finsh = ((ImageView) findViewById(R.id.iv_finsh));
        actv = (AutoCompleteTextView) findViewById(R.id.et_search_content);
        iv_serch = (ImageView) findViewById(R.id.iv_serch);
        title.setText("搜索");
        iv_collect = ((ImageView) findViewById(R.id.iv_collect));
        iv_finsh.setOnClickListener(this);
        iv_serch.setOnClickListener(this);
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
            case R.id.iv_serch:
                // saveHistory runs before doSearch checks for empty text, and it reads the field
                // directly rather than the trimmed mSearchContent.
                mSearchContent = actv.getText().toString().trim();
                saveHistory();
                doSearch(mSearchContent);
                break;
            default:
                break;
        }
    }

    /**
     * Empty text shows a toast. When isShop is "1" it opens SearchResaltProActivity with isShop
     * "1"; otherwise it opens SearchResaltShoActivity with "2". The text is passed as "q".
     */
    private void doSearch(String mSearchContent) {
        if (AbStrUtil.isEmpty(mSearchContent)) {
            showToast("请填写搜索的内容");
        } else {
            Intent intent = new Intent();
            if (isShop.equals("1")) {
                intent.putExtra("isShop", "1");
                intent.setClass(this, SearchResaltProActivity.class);
            } else {
                intent.putExtra("isShop", "2");
                intent.setClass(this, SearchResaltShoActivity.class);
            }
            intent.putExtra("q", mSearchContent);
            startActivity(intent);
        }
    }

    private void inintListener() {
        actv.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the field reloads the history and opens the dropdown, so entries saved
                // since the last load appear.
                if (s.length() == 0) {
                    initAutoComplete();
                    actv.showDropDown();
                }
            }
        });

        actv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position indexes list, the list last given to the adapter by initAutoComplete.
                String keyword = list.get(position);
                // The clear entry is recognised by its text.
                if ("清除搜索记录".equals(keyword)) {
                    cleanHistory();
                    actv.setText("");
                } else {
                    doSearch(keyword);

                }
            }
        });

        actv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = actv.getText().toString().trim();
                if (str.length() == 0) {
                    actv.showDropDown();
                }
            }
        });
    }

    /**
     * History is one comma-joined string with the newest entry first. Searching "coffee" after
     * "tea," stores "coffee,tea,". Text is added only when it is not already a whole entry.
     */
    private void saveHistory() {
        String text = actv.getText().toString();
        String longhistory = sp.getString("history", "");
        // The leading comma lets the first entry match. With "tea,coffee," and text "tea",
        // ",tea,coffee," contains ",tea,", so nothing is saved.
        if (!("," + longhistory).contains("," + text + ",")) {
            StringBuilder sb = new StringBuilder(longhistory);
            sb.insert(0, text + ",");
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("history", sb.toString());
            editor.commit();
        }
    }

    /**
     * Clears every key in the "history" preference file, not only the history string.
     */
    public void cleanHistory() {
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    private void initAutoComplete() {
        list = new ArrayList<String>();
        String longhistory = sp.getString("history", "");
        if (!TextUtils.isEmpty(longhistory)) {
            // split drops trailing empty strings, so "coffee,tea," gives two entries and "," gives
            // none. That is why the clear entry depends on the size check.
            String[] histories = longhistory.split(",");
            for (int i = 0; i < histories.length; i++) {
                list.add(histories[i]);
            }
            if (list.size() > 0) {
                list.add("清除搜索记录");
            }

        }
        System.out.println(list.toString());
        HistorySearchAdapter adapter = new HistorySearchAdapter(this, list);
        actv.setAdapter(adapter);
        actv.setDropDownBackgroundResource(R.color.gray_20);
        actv.setDropDownVerticalOffset(10);
        // The dropdown is the screen width minus 40 px wide, and as tall as the screen minus the
        // status bar minus 110 dp converted to px.
        int width = ScreenUtils.getScreenWidth(this) - 40;
        int screenHeight = ScreenUtils.getScreenHigh(this);
        int statusBarHeight = getStatusBarHeight();
        int height = screenHeight - statusBarHeight
                - ScreenUtils.dipTopx(this, 110.0F);
        actv.setDropDownWidth(width);
        actv.setDropDownHeight(height);

    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight() {
        // Returns 0 when the platform has no status_bar_height dimension.
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Only writes a log line.
     */
    public void Map(View v) {
        Log("进入地图");
    }
}
