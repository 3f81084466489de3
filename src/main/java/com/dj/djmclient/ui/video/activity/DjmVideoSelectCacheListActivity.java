/*
 * Shows a pickable list of videos fetched from a remote endpoint, leaving out any whose link
 * matches a URL in the "videoItems" extra, and hands the picked items back in the result intent.
 * initListener starts the request. Its response callback filters the entries, builds the adapter
 * and wires a badge that counts checked rows. onDjmConfirm later reads the selection flags back
 * from that adapter. onDestroy sets a flag that lets the response loop stop if the activity goes
 * away while the request is still running.
 */
package com.dj.djmclient.ui.video.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import app.util.ActivityHelper;
import app.util.Logger;

import com.dj.djmclient.R;
import com.dj.djmclient.base.BaseDjmActivity;
import com.dj.djmclient.ui.video.adapter.DjmVideoSelectCacheListAdapter;
import com.dj.djmclient.ui.video.bean.DJmVideoItem;
import com.dj.djmclient.ui.video.bean.DjmVideoBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class DjmVideoSelectCacheListActivity extends BaseDjmActivity {
  @BindView(R.id.djmselectcacheListView)
  ListView cacheListView;
  @BindView(R.id.djmtvNumber)
  TextView tvNumber;

  private DjmVideoSelectCacheListAdapter adapter;
  private ArrayList<DJmVideoItem> videoItems = new ArrayList<>();
  /**
   * Items from the caller. This is null when the extra is absent, which the loop treats as nothing
   * preselected.
   */
  private ArrayList<DJmVideoItem> preselectedItems;

  /**
   * This count is only moved up or down by the adapter's check callback. It is never recomputed
   * from the adapter's items.
   */
  private int selectedCount;

  /**
   * Read by the response callback, which can arrive after the activity has been destroyed.
   */
  private boolean destroyed;

  @Override
  protected void onDestroy() {
    destroyed = true;
    super.onDestroy();
  }

  @Override
  public int getLayoutId() {
    return R.layout.djmactivity_video_cache_list_select;
  }

  @Override
  public void initListener() {
    // Read here rather than in onCreate so that it is set before the response callback compares
    // against it.
    preselectedItems = (ArrayList<DJmVideoItem>) getIntent().getSerializableExtra("videoItems");
    // The fetch is asynchronous, so videoItems stays empty and no adapter exists until onResponse
    // runs.
    OkHttpUtils.get()
        .url("http://203.0.113.10/Facility/getAllDeviceVideo")
        .addParams("deviceCode", "K1,K4,K6")
        .build()
        //连接超时
        .connTimeOut(20000)
        //读取超时
        .readTimeOut(20000)
        //写入超时
        .writeTimeOut(20000)
        .execute(new StringCallback() {
          @Override
          public void onResponse(String response, int id) {
            Logger.logDebug("获取健康小屋视频", "onResponse:" + response);
            try {
              Gson g = new Gson();
              //使用 DjmVideoBean 类封装返回的Json 数据
              DjmVideoBean djmVideoBeans = g.fromJson(response, DjmVideoBean.class);
              // Once unbind has run, the bound views are null, so a late response returns without
              // touching them.
              if (cacheListView == null || videoItems == null) {
                return;
              }
              if (djmVideoBeans != null && djmVideoBeans.getData() != null
                  && djmVideoBeans.getData().size() > 0)
              {
                // Each fetched entry is compared with every preselected item, so the work grows as
                // fetched count times preselected count.
                for (int i = 0; i < djmVideoBeans.getData().size(); i++)
                {
                  boolean needAdd = true;
                  if (preselectedItems != null && preselectedItems.size() > 0) {
                    if (destroyed){
                      break;
                    }
                    for (int j = 0; j < preselectedItems.size(); j++) {
                      if (djmVideoBeans.getData().get(i).getDelink()
                          .equals(preselectedItems.get(j).getVideoUrl())) {
                        needAdd = false;
                        break;
                      }
                    }
                  }
                  // Checked again outside the preselected branch, so the loop also stops when the
                  // caller passed nothing.
                  if (destroyed){
                    break;
                  }
                  if (needAdd) {
                    DJmVideoItem item = new DJmVideoItem();
                    item.setVideoUrl(djmVideoBeans.getData().get(i).getDelink());
                    item.setVideoName(djmVideoBeans.getData().get(i).getVideoname());
                    item.setGroupId(djmVideoBeans.getData().get(i).getGroupid());
                    item.setVideoCover(djmVideoBeans.getData().get(i).getVideocover());
                    item.setRemark(djmVideoBeans.getData().get(i).getRemark());
                    videoItems.add(item);
                  }
                }
                if (cacheListView == null || videoItems == null) {
                  return;
                }
                // The adapter is built only when the response held at least one entry. With empty
                // data, the list gets no adapter and confirming returns no result.
                adapter = new DjmVideoSelectCacheListAdapter(getApplicationContext(), videoItems);
                adapter.setOnItemOnclickListener(new DjmVideoSelectCacheListAdapter.OnItemOnclickListener() {
                  @Override
                  public void onItemChecked(int position, boolean isChecked) {
                    if (isChecked) {
                      selectedCount++;
                      // The badge text is capped, not the count. For example, after 120 checks the
                      // badge shows "99" while selectedCount holds 120.
                      tvNumber.setText(selectedCount > 99 ? "99" : selectedCount + "");
                      tvNumber.setVisibility(View.VISIBLE);
                    }
                    else {
                      selectedCount--;
                      // A count that falls to zero or below shows "0" and hides the badge.
                      tvNumber.setText(selectedCount <= 0 ? "0" : selectedCount + "");
                      if (selectedCount <= 0) {
                        tvNumber.setVisibility(View.GONE);
                      }
                      else {
                        tvNumber.setVisibility(View.VISIBLE);
                      }
                    }
                  }
                });
                cacheListView.setAdapter(adapter);
              }
            }
            catch (JsonSyntaxException e) {
              e.printStackTrace();
            }
          }

          @Override
          public void onError(Call call, Exception e, int id) {
            // Failures are logged only. There is no retry, so the screen stays empty.
            Logger.logDebug("获取健康小屋视频", "onError");
          }
        });
  }

  public void onDjmBack(View view) {
    finish();
  }

  public void onDjmConfirm(View view) {
    // The adapter is null if the response failed or was empty. In that case the activity finishes
    // without setting a result.
    if (adapter != null && adapter.getItems() != null) {
      ArrayList<DJmVideoItem> selectVideoItems = new ArrayList<>();
      for (int i = 0; i < adapter.getItems().size(); i++) {
        if (adapter.getItems().get(i).isSlelectCached()) {
          selectVideoItems.add(adapter.getItems().get(i));
        }
      }
      // RESULT_OK is set only when at least one item is checked. Otherwise the caller gets the
      // activity's default result, which carries no data.
      if (selectVideoItems.size() > 0) {
        Intent intent = new Intent();
        intent.putExtra("videoItems", selectVideoItems);
        this.setResult(RESULT_OK, intent);
      }
    }
    finish();
  }

  @Override
  public void preventScreenshot() {
    super.preventScreenshot();
    // The base behaviour runs first, then the helper is applied to this activity.
    ActivityHelper.preventScreenshot(this);
  }
}
