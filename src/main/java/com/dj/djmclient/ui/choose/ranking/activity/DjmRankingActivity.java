/*
 * Shows a fixed list of five ranking rows in a ListView. initListener builds the DjmRankingData
 * entries and hands them to a RankingAdapter set on the lv_data view, and onDjmRankingBack closes
 * the screen.
 */
package com.dj.djmclient.ui.choose.ranking.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.BindView;

import app.util.ActivityHelper;

import com.dj.djmclient.R;
import com.dj.djmclient.base.BaseDjmActivity;
import com.dj.djmclient.ui.choose.ranking.bean.DjmRankingData;

import adapter.RankingAdapter;

import java.util.ArrayList;

public class DjmRankingActivity extends BaseDjmActivity {

    @BindView(R.id.lv_data)
    ListView lvData;

    /**
     * Filled only in initListener, and never cleared, so each call adds another five rows.
     */
    private ArrayList<DjmRankingData> rankingList = new ArrayList<DjmRankingData>();

    @Override
    public void initListener() {
        rankingList.add(new DjmRankingData(1, 1, "46566","464645268", 97, "深圳"));
        rankingList.add(new DjmRankingData(2, 1, "46567","464645269", 96, "东莞"));
        rankingList.add(new DjmRankingData(3, 1, "46568","464645270", 95, "长沙"));
        rankingList.add(new DjmRankingData(4, 1, "46569","464645271", 94, "厦门"));
        rankingList.add(new DjmRankingData(5, 1, "46570","464645272", 93, "上海"));

        RankingAdapter adapter = new RankingAdapter(getApplicationContext(), rankingList);

        lvData.setAdapter(adapter);
    }

    /**
     * Takes a View so it can serve as a click handler; it only finishes the activity.
     */
    public void onDjmRankingBack(View view) {
        finish();
    }

    @Override
    public void preventScreenshot() {
        // ActivityHelper applies the screenshot blocking to this window.
        ActivityHelper.preventScreenshot(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ranking;
    }
}
