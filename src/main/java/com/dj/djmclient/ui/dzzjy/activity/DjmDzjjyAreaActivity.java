/*
 * Lets the user pick an area from a pinyin-sorted, filterable list, geocodes the tapped name with
 * the Baidu GeoCoder, and hands the name back to the caller. initView builds SortModel rows from
 * the sortAreas string array, sorts them and gives them to a SortAdapter. The search box feeds
 * filterAreas, and the side bar jumps to the first row of a letter. A row tap stores the name in
 * selectedArea and starts a geocode. onGetGeoCodeResult then saves the longitude, returns the name
 * as the "area" extra with result code 1 and closes the screen.
 */
package com.dj.djmclient.ui.dzzjy.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;

import app.helper.BirthdayTimeHelper;
import common.PinyinComparator;
import common.PinyinHelper;
import common.SortAdapter;
import common.SortModel;
import app.util.ActivityHelper;
import app.util.Logger;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.dj.djmclient.R;
import com.dj.djmclient.base.BaseDjmActivity;
import com.dj.djmclient.ui.dzzjy.widget.DjmDzjjyClearEditText;
import com.dj.djmclient.ui.dzzjy.widget.DjmDzjjySideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements OnGetGeoCoderResultListener so geoCoder can deliver its answers straight to this
 * activity.
 */
public class DjmDzjjyAreaActivity extends BaseDjmActivity implements OnGetGeoCoderResultListener {

    @BindView(R.id.areaSortListView)
    ListView sortListView;
    private PinyinHelper characterParser;
    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;

    private List<SortModel> sourceList;
    private SortAdapter adapter;
    @BindView(R.id.areaClearEditText)
    DjmDzjjyClearEditText clearEditText;
    @BindView(R.id.areaSideBar)
    DjmDzjjySideBar sideBar;
    /**
     * Letters shown on the side bar, set in initCityNames; touching a letter that has no rows
     * gives -1 from getPositionForSection, and the list does not scroll.
     */
    public static String[] sideLetters = {"A", "B", "C", "D", "F", "G", "H", "J", "K", "L", "M", "N", "Q", "S", "T", "W", "X", "Y", "Z",};
    /**
     * Created at the end of initView; the row listener reads it at tap time, not when the listener
     * is attached.
     */
    GeoCoder geoCoder = null;
    /**
     * Name of the last tapped row, kept so onGetGeoCodeResult can put it in the returned intent.
     */
    String selectedArea;
    /**
     * Filled in initCityNames. The click handler geocodes the tapped row of the sorted adapter,
     * not this unsorted list.
     */
    private List<String> cityNames = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_dzjjy_area;
    }

    /**
     * 为ListView填充数据
     */
    private List<SortModel> buildAreaList(String[] src) {
        // Builds one SortModel per name in src, in input order, and leaves sorting to the caller;
        // each name's pinyin must be non-empty, since substring(0, 1) throws on an empty string.
        List<SortModel> list = new ArrayList<SortModel>();
        for (int i = 0; i < src.length; i++) {

            SortModel sortModel = new SortModel();
            sortModel.setName(src[i]);
            String pinyin = characterParser.getPinyin(src[i]);
            // The section key is the first pinyin character upper-cased, so a pinyin starting with
            // "b" gives "B", while one starting with a digit or symbol fails the [A-Z] test and
            // goes under "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            list.add(sortModel);
        }

        return list;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterAreas(String filterStr) {
        // Empty text reuses sourceList itself rather than a copy, so the sort below reorders the
        // source in place; otherwise a row matches when its name contains filterStr or the name's
        // pinyin starts with it, e.g. "州" matches every name containing that character.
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
        // The adapter now holds this list, so later positions from the row click listener and from
        // getPositionForSection index the filtered rows, not sourceList.
        adapter.updateList(filterDateList);
    }


    @Override
    public void initView() {
        // Runs first and gives the side bar its letters, so sideBar must already be bound when
        // initView is called.
        initCityNames();
        //实例化汉字转拼音类
        characterParser = PinyinHelper.getInstance();

        pinyinComparator = new PinyinComparator();

        pinyinComparator = new PinyinComparator();
        // characterParser must be set before this call because buildAreaList converts every name
        // to pinyin.
        sourceList = buildAreaList(getResources().getStringArray(R.array.sortAreas));
        // 根据a-z进行排序源数据
        Collections.sort(sourceList, pinyinComparator);
        adapter = new SortAdapter(this, sourceList);
        adapter.setOnContentItemClickListener(new SortAdapter.OnContentItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes the adapter's current list, which may be filtered, so the name
                // comes from the row actually shown.
                selectedArea = ((SortModel) adapter.getItem(position)).getName();
                // The same name is passed as both city and address; the answer arrives later in
                // onGetGeoCodeResult.
                geoCoder.geocode(new GeoCodeOption().city(((SortModel) adapter.getItem(position)).getName())
                        .address(((SortModel) adapter.getItem(position)).getName()));
                Logger.logDebug("test", ((SortModel) adapter.getItem(position)).getName() +
                        "------dddd----" + ((SortModel) adapter.getItem(position)).getName());
            }
        });
        sortListView.setAdapter(adapter);
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
    }

    @Override
    public void initListener() {

        // Touching a letter scrolls the list to the first row of that letter's section in the
        // adapter's current list.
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

        // Filters on every text change, including when the box is cleared, which puts back the
        // full sorted list.
        clearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterAreas(s.toString());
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

    /**
     * Closes without calling setResult, so the caller gets RESULT_CANCELED and no "area" extra.
     */
    public void onDjmAreaBack(View view) {
        finish();
    }

    @Override
    public void preventScreenshot() {
        //防截屏
        ActivityHelper.preventScreenshot(this);
    }
    /**
     * Fills cityNames with fixed names and, at the end, hands sideLetters to the side bar.
     */
    private void initCityNames() {
        cityNames.add("安庆");
        cityNames.add("鞍山");
        cityNames.add("澳门");
        cityNames.add("包头");
        cityNames.add("宝鸡");
        cityNames.add("保定");
        cityNames.add("北京");
        cityNames.add("常德");
        cityNames.add("沈阳");
        cityNames.add("成都");
        cityNames.add("承德");
        cityNames.add("达孜");
        cityNames.add("大连");
        cityNames.add("大同");
        cityNames.add("福州");
        cityNames.add("赣州");
        cityNames.add("贡嘎");
        cityNames.add("广州");
        cityNames.add("贵阳");
        cityNames.add("桂林");
        cityNames.add("哈尔滨");
        cityNames.add("哈密");
        cityNames.add("海口");
        cityNames.add("海拉尔");
        cityNames.add("杭州");
        cityNames.add("合肥");
        cityNames.add("和田");
        cityNames.add("衡阳");
        cityNames.add("呼和浩特");
        cityNames.add("吉林");
        cityNames.add("济南");
        cityNames.add("监利");
        cityNames.add("金华");
        cityNames.add("锦州");
        cityNames.add("九江");
        cityNames.add("酒泉");
        cityNames.add("开封");
        cityNames.add("克拉玛依");
        cityNames.add("昆明");
        cityNames.add("拉萨");
        cityNames.add("兰州");
        cityNames.add("林芝");
        cityNames.add("林周");
        cityNames.add("临汾");
        cityNames.add("林周");
        cityNames.add("柳州");
        cityNames.add("泸州");
        cityNames.add("洛阳");
        cityNames.add("牡丹江");
        cityNames.add("那曲");
        cityNames.add("南昌");
        cityNames.add("南京");
        cityNames.add("南宁");
        cityNames.add("内江");
        cityNames.add("宁波");
        cityNames.add("齐齐哈尔");
        cityNames.add("秦皇岛");
        cityNames.add("青岛");
        cityNames.add("曲水");
        cityNames.add("泉州");
        cityNames.add("沙市");
        cityNames.add("厦门");
        cityNames.add("汕头");
        cityNames.add("上海");
        cityNames.add("韶关");
        cityNames.add("绍兴");
        cityNames.add("深圳");
        cityNames.add("石家庄");
        cityNames.add("苏州");
        cityNames.add("台北");
        cityNames.add("太原");
        cityNames.add("唐山");
        cityNames.add("天津");
        cityNames.add("天水");
        cityNames.add("万县");
        cityNames.add("温州");
        cityNames.add("乌鲁木齐");
        cityNames.add("无锡");
        cityNames.add("芜湖");
        cityNames.add("梧州");
        cityNames.add("武汉");
        cityNames.add("西安");
        cityNames.add("西宁");
        cityNames.add("香港");
        cityNames.add("湘潭");
        cityNames.add("新乡");
        cityNames.add("徐州");
        cityNames.add("许昌");
        cityNames.add("烟台");
        cityNames.add("延安");
        cityNames.add("宜昌");
        cityNames.add("银川");
        cityNames.add("张家口");
        cityNames.add("长春");
        cityNames.add("长沙");
        cityNames.add("长治");
        cityNames.add("郑州");
        cityNames.add("重庆");
        cityNames.add("珠海");
        cityNames.add("遵义");
        sideBar.setLetterList(sideLetters);
    }
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // A null result or any error code leaves the screen open and saves nothing, so the user
        // can tap another row.
        if (result != null
                && result.error == SearchResult.ERRORNO.NO_ERROR) {
            //成功，取出所需要的结果
            String strInfo = String.format("纬度：%f 经度：%f",
                    result.getLocation().latitude,
                    result.getLocation().longitude);
            // Only the longitude is stored, through BirthdayTimeHelper in the private "main"
            // preferences; the latitude is not saved.
            BirthdayTimeHelper.create(getSharedPreferences("main", MODE_PRIVATE), this).saveLongitude(result.getLocation().longitude);
            Intent intent = new Intent();
            intent.putExtra("area", selectedArea);
            // Uses result code 1 rather than RESULT_OK, so the caller must check for 1 before
            // reading the "area" extra.
            setResult(1, intent);
            finish();
        }
    }
    /**
     * Required by the listener interface; this screen only asks for forward geocoding.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

    }
}
