package com.dj.djmclient.ui.video.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import app.util.ActivityHelper;

import com.dj.djmclient.R;
import com.dj.djmclient.base.BaseDjmActivity;
import com.dj.djmclient.ui.video.adapter.DjmVideoCacheListAdapter;
import com.dj.djmclient.ui.video.bean.DJmVideoItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import media.CacheStore;
import media.DownloadManager;

/**
 * 视频缓存列表
 */
public class DjmVideoCacheListActivity extends BaseDjmActivity implements DjmVideoCacheListAdapter.OnCheckedChangeListener, View.OnClickListener, DjmVideoCacheListAdapter.OnAllCheckChangeListener {

    @BindView(R.id.lv_cache)
    ListView cacheListView;
    private DjmVideoCacheListAdapter cacheAdapter;
    private ArrayList<DJmVideoItem> cacheItems;
    private View footerView;
    @BindView(R.id.tv_edit)
    TextView tvEdit;
    @BindView(R.id.btn_check_all)
    Button btnCheckAll;
    @BindView(R.id.btn_delete)
    Button btnDelete;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.layout_bottom)
    View layoutBottom;
    @BindView(R.id.layout_none)
    View layoutNone;

    @Override
    public int getLayoutId() {
        return R.layout.djm_video_cache_list_activity;
    }

    @Override
    public void initData() {

        tvEdit.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnCheckAll.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    public void onDjmBack(View view) {
        finish();
    }

    @Override
    public void preventScreenshot() {
        super.preventScreenshot();
        ActivityHelper.preventScreenshot(this);
    }

    @Override
    public void initListener() {
        // Can be null when nothing has been cached. The checks below and loadCacheInfo allow for
        // that.
        cacheItems = CacheStore.getCacheList();
        try {
            // Per-item size, progress and flags must be loaded before the adapter is built from
            // the same list.
            loadCacheInfo();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (cacheItems == null || cacheItems.size() < 1) {
            layoutNone.setVisibility(View.VISIBLE);
        }
        cacheAdapter = new DjmVideoCacheListAdapter(this, cacheItems);
        cacheAdapter.setOnCheckedChangeListener(this);
        cacheAdapter.setOnAllCheckChangeListener(this);

        // The footer opens the selection screen with the current items and request code 291.
        // onActivityResult matches on that code.
        footerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.djm_cache_list_footer_view, null);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), DjmVideoSelectCacheListActivity.class);
                intent.putExtra("videoItems", cacheItems);
                startActivityForResult(intent, 291);
            }
        });
        cacheListView.addFooterView(footerView);
        cacheListView.setAdapter(cacheAdapter);
    }

    /**
     * 加载缓存信息
     */
    private void loadCacheInfo() throws UnsupportedEncodingException {
        if (cacheItems != null && cacheItems.size() > 0) {
            for (int i = 0; i < cacheItems.size(); i++) {
                // Uses the same key scheme as DjmVideoActivity.addToCache: encoded link plus
                // suffix.
                cacheItems.get(i).setVideoSize(CacheStore.getLong(URLEncoder.encode(cacheItems.get(i).getVideoUrl(), "utf-8") + "totalPosition"));
                cacheItems.get(i).setDownLoaded(CacheStore.getBoolean(URLEncoder.encode(cacheItems.get(i).getVideoUrl(), "utf-8") + "isDownLoaded"));
                cacheItems.get(i).setVideoDownLoadSize(CacheStore.getLong(URLEncoder.encode(cacheItems.get(i).getVideoUrl(), "utf-8") + "startPosition"));
                cacheItems.get(i).setSlelectCached(CacheStore.getBoolean(URLEncoder.encode(cacheItems.get(i).getVideoUrl(), "utf-8") + "isSlelectCached"));
                // Marks an item finished when progress reaches the total and persists that flag.
                // Both values are still 0 right after addToCache, and 0 >= 0 already holds.
                if (cacheItems.get(i).getVideoDownLoadSize() >= cacheItems.get(i).getVideoSize()
                        && !cacheItems.get(i).isDownLoaded()) {
                    //已下载完成
                    cacheItems.get(i).setDownLoaded(true);
                    CacheStore.putBoolean(URLEncoder.encode(cacheItems.get(i).getVideoUrl(), "utf-8") + "isDownLoaded", true);
                }
                // Every item starts outside edit mode.
                cacheItems.get(i).setEditors(false);
                // Requeues only unfinished items that were selected for caching, and only when
                // getRunningTasks is non-null.
                if (DownloadManager.getInstance().getRunningTasks() != null
                        && !cacheItems.get(i).isDownLoaded()
                        && cacheItems.get(i).isSlelectCached()) {
                    //运行队列不为空 需要继续上次的下载
                    DownloadManager.getInstance().addTask(cacheItems.get(i).getVideoUrl());
                }
            }
        }
    }

    /**
     * The per-item checkbox starts or stops the download for that URL.
     */
    @Override
    public void onCheckedChanged(String mDjmDownloadUrl, boolean isChecked) {
        if (isChecked) {
            DownloadManager.getInstance().addTask(mDjmDownloadUrl);
        } else {
            DownloadManager.getInstance().stopTask(mDjmDownloadUrl);
        }
    }

    /**
     * Mirrors the adapter's select-all state, which the adapter reports through onAllCheckChanged.
     * Delete relies on it to tell that the whole list was removed.
     */
    private boolean allChecked;

    @Override
    public void onAllCheckChanged(boolean isAllChecked) {
        allChecked = isAllChecked;
        btnCheckAll.setText(getString(isAllChecked ? R.string.djm_cache_all_cancel : R.string.djm_cache_all_check));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            //添加视频到缓存
            if (requestCode == 291 && data != null) {
                // Each returned item is flagged as selected and in the cache list, and then
                // queued. The items are appended to the cached list and saved without a duplicate
                // check.
                ArrayList<DJmVideoItem> selectCacheItems = (ArrayList<DJmVideoItem>) data.getSerializableExtra("videoItems");
                if (selectCacheItems != null) {
                    for (int i = 0; i < selectCacheItems.size(); i++) {
                        selectCacheItems.get(i).setSlelectCached(true);
                        try {
                            CacheStore.putBoolean(URLEncoder.encode(selectCacheItems.get(i).getVideoUrl(), "utf-8") + "isSlelectCached", true);
                            CacheStore.putBoolean(URLEncoder.encode(selectCacheItems.get(i).getVideoUrl(), "utf-8") + "isCacheList", true);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        DownloadManager.getInstance().addTask(selectCacheItems.get(i).getVideoUrl());
                    }
                    if (cacheItems != null) {
                        cacheItems.addAll(selectCacheItems);
                        CacheStore.saveCacheList(cacheItems);
                    } else {
                        cacheItems = new ArrayList<>();
                        cacheItems.addAll(selectCacheItems);
                        CacheStore.saveCacheList(selectCacheItems);
                    }
                    // The empty-state view is shown or hidden from the merged list.
                    if (cacheItems == null || cacheItems.size() < 1) {
                        layoutNone.setVisibility(View.VISIBLE);
                    } else {
                        layoutNone.setVisibility(View.GONE);
                    }
                    cacheAdapter.setItems(cacheItems);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        //看下是否需要 重置全选待选
        if (layoutBottom.getVisibility() == View.VISIBLE) {
            layoutBottom.setVisibility(View.GONE);
            tvEdit.setVisibility(View.VISIBLE);
            if (cacheAdapter != null) {
                allChecked = false;
                btnCheckAll.setText(getString(R.string.djm_cache_all_check));
                cacheAdapter.setEditMode(false);
                if(footerView!=null) {
                    footerView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                //取消
                layoutBottom.setVisibility(View.GONE);
                tvEdit.setVisibility(View.VISIBLE);
                if (cacheAdapter != null) {
                    allChecked = false;
                    btnCheckAll.setText(getString(R.string.djm_cache_all_check));
                    cacheAdapter.setEditMode(false);
                    if(footerView!=null) {
                        footerView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.tv_edit:
                if (cacheAdapter != null) {
                    // Edit mode is not entered when there is nothing to edit.
                    if (cacheItems == null || cacheItems.size() <= 0) return;
                    tvEdit.setVisibility(View.GONE);
                    layoutBottom.setVisibility(View.VISIBLE);
                    cacheAdapter.setEditMode(true);
                    if(footerView!=null) {
                        footerView.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.btn_delete:
                if (cacheAdapter != null) {
                    cacheAdapter.deleteSelected();
                    // The screen resets to the empty state only when everything was selected. A
                    // partial delete stays in edit mode.
                    if (allChecked) {
                        layoutBottom.setVisibility(View.GONE);
                        tvEdit.setVisibility(View.VISIBLE);
                        if (cacheAdapter != null) {
                            allChecked = false;
                            btnCheckAll.setText(getString(R.string.djm_cache_all_check));
                            if(footerView!=null) {
                                footerView.setVisibility(View.VISIBLE);
                            }
                        }
                        //表示全部删除了
                        layoutNone.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.btn_check_all:
                if (cacheAdapter != null) {
                    // Toggles select-all. The adapter and the button label follow the new value.
                    allChecked = !allChecked;
                    cacheAdapter.checkAll(allChecked);
                    btnCheckAll.setText(getString(allChecked ? R.string.djm_cache_all_cancel : R.string.djm_cache_all_check));

                }
                break;
        }
    }

}
