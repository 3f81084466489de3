/*
 * Builds SortModel rows from name and content string arrays plus TalratoData entry lists, sorts
 * them by pinyin and shows them through a SortAdapter whose rows open the entry's photo via
 * PhotoHelper. Typing in the search box runs filterAcupoints against the current sourceList.
 * Switching the top radio button rebuilds sourceList, the side bar letters and photoList for the
 * other data set, then reapplies any filter text. onActivityResult passes the "codedContent" extra
 * to VerifyManager as order input for request code 1 or as consumable input for request code 2.
 */
package com.dj.djmclient.ui.dzzjy.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import butterknife.BindView;

import app.talrato.TalratoData;
import app.talrato.TalratoEntry;
import common.PinyinComparator;
import common.PinyinHelper;
import common.SortAdapter;
import common.SortModel;
import photo.PhotoHelper;
import app.util.ActivityHelper;
import app.util.Logger;
import app.util.VerifyManager;

import com.dj.djmclient.R;
import com.dj.djmclient.base.BaseDjmActivity;
import com.dj.djmclient.ui.dzzjy.widget.DjmDzjjyClearEditText;
import com.dj.djmclient.ui.dzzjy.widget.DjmDzjjySideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Talrato lookup screen with two tabs (ziwu and lingui data sets). Each tab has a pinyin-sorted
 * list, a letter side bar and a text filter. Tapping a row shows its photo, and a successful
 * verify closes the photo dialog.
 */
public class DjmDzjjyTalratoInquiryActivity extends BaseDjmActivity implements RadioGroup.OnCheckedChangeListener, VerifyManager.VerifyListener {

    @BindView(R.id.sortListView)
    ListView sortListView;
    private PinyinHelper characterParser;
    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;

    /**
     * Static, and reset to the selected tab's entry list on every tab switch; the row click only
     * logs it.
     */
    public static  ArrayList<TalratoEntry> photoList;
    private List<SortModel> sourceList;
    private SortAdapter adapter;
    @BindView(R.id.clearEditText)
    DjmDzjjyClearEditText clearEditText;

    /**
     * Replaced by a new list on each buildTalratoList call, and that same list is returned to
     * become sourceList.
     */
    List<SortModel> resultList;
    /**
     * Side bar letters for the first tab; onCheckedChanged swaps in shortSideLetters for the
     * second tab.
     */
    public  static String[] sideLetters = {"C", "D", "E", "F",  "G", "H", "J", "K", "L", "N", "Q", "R", "S", "T", "W", "X", "Y", "Z",};
    public  static String[] shortSideLetters = { "G", "H", "L", "N", "S",   "W",   "Z",};
    @BindView(R.id.sideBar)
    DjmDzjjySideBar sideBar;

    @BindView(R.id.rgTop)
    RadioGroup rgTop;
    /**
     * Extra key read from both kinds of result in onActivityResult.
     */
    private final String codedContentKey = "codedContent";

    @BindView(R.id.viewBootom)
    View viewBootom;

    @Override
    public int getLayoutId() {
        return R.layout.activity_dzjjy_wzjy_zxy;
    }

    /**
     * 为ListView填充数据
     */
    private List<SortModel> buildTalratoList(String[] src, String[] content, ArrayList<TalratoEntry> photo) {
        // content and photo are read at index i, so when non-null they need at least as many
        // entries as src; passing null leaves that field unset, as the second tab does for
        // content.
        resultList = new ArrayList<SortModel>();

        for (int i = 0; i < src.length; i++) {

            SortModel sortModel = new SortModel();
            sortModel.setName(src[i]);
            if (content != null) {
                sortModel.setContent(content[i]);
            }
            if (photo != null) {
                sortModel.setAupointPhoto(photo.get(i));
            }
            String pinyin = characterParser.getPinyin(src[i]);
            // A first pinyin character outside A to Z puts the row under "#"; an empty pinyin
            // makes substring throw.
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            resultList.add(sortModel);
        }

        return resultList;

    }


    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterAcupoints(String filterStr) {
        // Empty text shows all of sourceList; otherwise a row matches when its name contains
        // filterStr or the name's pinyin starts with it, and failing that, on the same test
        // against its content.
        List<SortModel> filterDateList = new ArrayList<SortModel>();

        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = sourceList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : sourceList) {
                String str1 = sortModel.getName();
                String str2 = sortModel.getContent();

                if (str1.indexOf(filterStr.toString()) != -1 || characterParser.getPinyin(str1).startsWith(filterStr)) {
                    filterDateList.add(sortModel);
                    // Skips the content test once the name has matched, so a row is never added
                    // twice.
                    continue;
                }
                if (str2 != null) {
                    if (str2.indexOf(filterStr) != -1 || characterParser.getPinyin(str2).startsWith(filterStr)) {
                        filterDateList.add(sortModel);
                    }
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // The adapter now holds the filtered list, so click positions and side bar lookups refer
        // to it.
        adapter.updateList(filterDateList);
    }


    @Override
    public void initView() {
        //实例化汉字转拼音类
        characterParser = PinyinHelper.getInstance();

        pinyinComparator = new PinyinComparator();

        pinyinComparator = new PinyinComparator();
        // Starts on the first tab's data, matching the rbZYX button checked below.
        sourceList = buildTalratoList(getResources().getStringArray(R.array.sortAcupoints),
                getResources().getStringArray(R.array.sortAcupointsContent), TalratoData.entryListV);
        // 根据a-z进行排序源数据
        Collections.sort(sourceList, pinyinComparator);
        adapter = new SortAdapter(this, sourceList);
        adapter.setOnContentItemClickListener(new SortAdapter.OnContentItemClickListener() {
            @Override
            public void onItemClick(int position) {
                PhotoHelper.showPhoto(DjmDzjjyTalratoInquiryActivity.this, ((SortModel) adapter.getItem(position)).getAupointPhoto());
                Logger.logDebug("test", "talrato_photo----------------------" + photoList.toString());
            }
        });
        sortListView.setAdapter(adapter);
        // Checked before the listener is attached, so this does not fire onCheckedChanged and
        // rebuild the list a second time.
        rgTop.check(R.id.rbZYX);
        rgTop.setOnCheckedChangeListener(this);
        photoList = TalratoData.entryListV;
    }

    @Override
    public void initListener() {
        // Starts with the full letter set to match the first tab.
        sideBar.setLetterList(sideLetters);
        sideBar.setOnTouchingLetterChangedListener(new DjmDzjjySideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });

        clearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterAcupoints(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 carries an order code and 2 a consumable code; any other request code, a
        // result other than RESULT_OK or missing data is ignored.
        if ((requestCode == 1) && (resultCode == RESULT_OK) && (data != null)) {
            String result = data.getStringExtra(codedContentKey);
            VerifyManager.getInstance().setOrderInput(result);
            Logger.logDebug("test", "----------onActivityResult------setOrder--" + result);

        }
        if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            String result = data.getStringExtra(codedContentKey);
            Logger.logDebug("test", "----------onActivityResult----setProduce----" + result);
            VerifyManager.getInstance().setConsumableInput(result);
        }
    }

    public void onDjmDzjjyTalratoInquiryBack(View view) {
        finish();
    }

    @Override
    public void preventScreenshot() {
        //防截屏
        ActivityHelper.preventScreenshot(this);
    }

    //radgroup点击事件
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reads the checked id from the group, and an id other than the two buttons changes
        // nothing.
        int radioButtonId = group.getCheckedRadioButtonId();
        switch (radioButtonId) {
            case R.id.rbZYX:
                sideBar.setLetterList(sideLetters);
                photoList = TalratoData.entryListV;
                // Rebuilt from resources rather than cached, so switching back creates fresh
                // SortModel objects.
                sourceList = buildTalratoList(getResources().getStringArray(R.array.sortAcupoints),
                        getResources().getStringArray(R.array.sortAcupointsContent), TalratoData.entryListV);
                // With filter text present, filterAcupoints sorts the rows and updates the adapter
                // itself; otherwise the fresh list is sorted and shown whole.
                if (clearEditText.getText().toString().length() > 0) {
                    filterAcupoints(clearEditText.getText().toString().toString());
                } else {
                    Collections.sort(sourceList, pinyinComparator);
                    adapter.updateList(sourceList);
                }
                Logger.logDebug("test", "子午流柱开穴----------------------");
                break;
            case R.id.rbLGBF:
                sideBar.setLetterList(shortSideLetters);
                photoList = TalratoData.entryListW;
                // This tab has no content array, so filtering here matches only names and their
                // pinyin.
                sourceList = buildTalratoList(getResources().getStringArray(R.array.sortLGBF), null, TalratoData.entryListW);
                if (clearEditText.getText().toString().length() > 0) {
                    filterAcupoints(clearEditText.getText().toString().toString());
                } else {
                    Collections.sort(sourceList, pinyinComparator);
                    adapter.updateList(sourceList);
                }
                Logger.logDebug("test", "灵龟八方----------------------");
                break;
        }
    }

    @Override
    public void onVerifySuccess() {
        // PhotoHelper.dialog is a static field; if it is null here, dismiss() throws
        // NullPointerException.
        PhotoHelper.dialog.dismiss();
    }
}
