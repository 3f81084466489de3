/*
 * Plays one video, from a local cache file once its download is finished or from its remote link
 * otherwise. It also lets the user queue the video for download and switch to sibling videos of
 * other groups. initListener reads the "videoData" and "videoDatas" extras, sets the player
 * source, wires full-screen and back handling, and builds the group list through
 * refreshGroupItems. The cache button, wired in initData, calls addToCache. Cache flags live in
 * CacheStore under keys made of the URL-encoded link plus a suffix, so every read and write must
 * encode the link the same way. videoData is one shared object whose fields are overwritten when
 * another group is picked.
 */
package com.dj.djmclient.ui.video.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import app.util.ActivityHelper;
import app.util.ToastUtil;

import com.dj.djmclient.R;
import com.dj.djmclient.app.BaseApplication;
import com.dj.djmclient.base.BaseDjmActivity;
import com.dj.djmclient.ui.video.adapter.DjmVideoListAdapter;
import com.dj.djmclient.ui.video.bean.DJmVideoItem;
import com.dj.djmclient.ui.video.bean.DjmVideoData;
import com.dj.djmclient.ui.video.service.DjmNetWorkService;
import com.dj.djmclient.ui.video.widget.DjmVideoControlView;
import com.dj.djmclient.ui.video.widget.DjmVideoControlView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import dialog.PermissionDialog;

import download.CacheStore;
import download.DownloadManager;
import download.FormatUtils;
import helper.MediaPlayerHolder;
import app.util.NetworkUtils;
import helper.OrientationHelper;

/**
 * 视频播放界面
 */
public class DjmVideoActivity extends BaseDjmActivity {

    @BindView(R.id.video_view)
    DjmVideoControlView videoView;
    /**
     * Fallback link used when the incoming videoData has no link, so the URLEncoder calls and
     * setVideoPath below get a non-null string.
     */
    private String defaultUrl = "http://9890.vod.myqcloud.com/9890_4e292f9a3dd011e6b4078980237cc3d3.f30.mp4";
    @BindView(R.id.tv_video_name)
    TextView tvVideoName;
    @BindView(R.id.tv_video_remark)
    TextView tvVideoRemark;
    @BindView(R.id.tv_video_size)
    TextView tvVideoSize;
    @BindView(R.id.ib_cache)
    ImageButton ibCache;
    @BindView(R.id.lv_video)
    ListView lvVideo;
    //全部视频列表
    private ArrayList<DjmVideoData> videoDatas;
    //单个视频实体
    private DjmVideoData videoData;
    //分好组的item
    private ArrayList<DJmVideoItem> groupItems;
    /**
     * Created in initListener only when videoData is present; refreshGroupItems returns early when
     * videoData is null, so it does not reach a null adapter.
     */
    private DjmVideoListAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.djm_video_activity;
    }

    @Override
    public void initData() {
        // Runs on every setup of this screen; startService on a service that is already running
        // only delivers another start command.
        startService(new Intent(this, DjmNetWorkService.class));

        ibCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no videoData extra there is no link to cache, so the tap is ignored.
                if (videoData == null) {
                    return;
                }
                // A result of -1 only shows a toast, 0 first asks through PermissionDialog and
                // caches on confirm, and 1 caches at once; any other value does nothing.
                int netWorkState = NetworkUtils.getNetworkType(getApplicationContext());
                switch (netWorkState){
                    case -1:
                        ToastUtil.showToastFresh(getApplicationContext(), getString(R.string.djm_disconnect_network));
                        break;
                    case 0:
                        PermissionDialog.show(DjmVideoActivity.this
                                , new PermissionDialog.PermissionCallback() {
                                    @Override
                                    public void onConfirm() {
                                        // The button is dimmed to alpha 105 of 255 and disabled
                                        // before queuing, so a second tap cannot queue the link
                                        // again; initListener restores the same look from the
                                        // isCacheList flag.
                                        ibCache.setAlpha(105);
                                        ibCache.setEnabled(false);
                                        //添加视频到缓存队列
                                        addToCache();
                                    }
                                }, null);
                        break;
                    case 1:
                        ibCache.setAlpha(105);
                        ibCache.setEnabled(false);
                        //添加视频到缓存队列
                        addToCache();
                        break;
                }
            }
        });
    }

    /**
     * 添加视频到缓存队列
     */
    private void addToCache() {
        try {
            // Each key is the UTF-8 URL-encoded link plus a suffix, e.g. link "a b.mp4" gives
            // "a+b.mp4isCacheList". Progress counters are reset to 0 and isDownLoaded to false, so
            // the cache list treats the entry as a fresh download.
            CacheStore.putBoolean(URLEncoder.encode(videoData.getDelink(), "utf-8") + "isCacheList", true);
            CacheStore.putLong(URLEncoder.encode(videoData.getDelink(), "utf-8") + "totalPosition", 0L);
            CacheStore.putBoolean(URLEncoder.encode(videoData.getDelink(), "utf-8") + "isDownLoaded", false);
            CacheStore.putLong(URLEncoder.encode(videoData.getDelink(), "utf-8") + "startPosition", 0L);
            CacheStore.putBoolean(URLEncoder.encode(videoData.getDelink(), "utf-8") + "isSlelectCached", true);
            // The download task is keyed by the raw link, not by the encoded key.
            DownloadManager.getInstance().addTask(videoData.getDelink());
            // The persisted list can be absent on first use, hence the null check; the new entry
            // is appended without looking for an existing one with the same link.
            ArrayList<DJmVideoItem> djmItems = CacheStore.getCacheList();
            if (djmItems == null) {
                djmItems = new ArrayList<>();
            }
            DJmVideoItem videoItem = new DJmVideoItem();
            videoItem.setRemark(videoData.getRemark());
            videoItem.setVideoCover(videoData.getVideocover());
            videoItem.setVideoUrl(videoData.getDelink());
            videoItem.setGroupId(videoData.getGroupid());
            videoItem.setVideoName(videoData.getVideoname());
            djmItems.add(videoItem);
            // Writes the whole list back; DjmVideoCacheListActivity reads it through getCacheList.
            CacheStore.saveCacheList(djmItems);
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this catch is not expected to run; any
            // flags written before a failure would stay in CacheStore.
            e.printStackTrace();
        }
    }

    @Override
    public void preventScreenshot() {
        super.preventScreenshot();
        ActivityHelper.preventScreenshot(this);
    }

    @Override
    public void initListener() {
        // videoData is null when the extra is missing; then all setup below is skipped and only
        // refreshGroupItems runs, which returns at once.
        videoData = (DjmVideoData) getIntent().getSerializableExtra("videoData");
        if (videoData != null) {
            if (videoData.getDelink() == null) {
                videoData.setDelink(defaultUrl);
            }
            tvVideoName.setText(videoData.getVideoname() == null ? "" : videoData.getVideoname());
            tvVideoRemark.setText(videoData.getRemark() == null ? "" : videoData.getRemark());
            try {
                // isCacheList true means the link is already queued, so the button is dimmed (105)
                // and disabled; otherwise it gets full opacity (255) and is enabled.
                ibCache.setAlpha(CacheStore.getBoolean(URLEncoder.encode(videoData.getDelink(), "utf-8") + "isCacheList") ? 105 : 255);
                ibCache.setEnabled(!CacheStore.getBoolean(URLEncoder.encode(videoData.getDelink(), "utf-8") + "isCacheList"));
                // A finished download is played from filesDir/cache/<encoded link>, and its size
                // label formats the stored totalPosition; otherwise the remote link is streamed
                // and the size label is cleared.
                if (CacheStore.getBoolean(URLEncoder.encode(videoData.getDelink(), "utf-8") + "isDownLoaded")) {
                    videoView.setVideoPath(BaseApplication.getInstance().getFilesDir().getAbsolutePath() + "/cache/"
                            + URLEncoder.encode(videoData.getDelink(), "utf-8"));
                    tvVideoSize.setText(FormatUtils.formatSize(CacheStore.getLong(URLEncoder.encode(videoData.getDelink(), "utf-8") + "totalPosition")) + "");
                } else {
                    videoView.setVideoPath(videoData.getDelink());
                    tvVideoSize.setText("");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            videoView.setOnVideoBackClickListener(new DjmVideoControlView.OnVideoBackClickListener() {
                @Override
                public void onBackClick() {
                    // The back icon first leaves full screen; only outside full screen does it
                    // close the activity, the same as onBackPressed.
                    if (videoView.isFullScreen()) {
                        //现在是全屏模式
                        MediaPlayerHolder.setFullScreen(DjmVideoActivity.this, false);
                        videoView.setFull(false);
                    } else {
                        finish();
                    }
                }
            });
            videoView.setOnVideoFullClickListener(new DjmVideoControlView.OnVideoFullClickListener() {
                @Override
                public void onFullClick() {
                    // Entering full screen updates the system UI before resizing the view and
                    // switching MediaPlayerHolder; leaving only reverts the holder and the view.
                    if (!videoView.isFullScreen()) {
                        //全屏
                        OrientationHelper.updateSystemUi(DjmVideoActivity.this, true);
                        videoView.setFull(true);
                        MediaPlayerHolder.setFullScreen(DjmVideoActivity.this, true);
                    } else {
                        MediaPlayerHolder.setFullScreen(DjmVideoActivity.this, false);
                        videoView.setFull(false);
                    }
                }
            });
            videoView.setOnLayoutDisplayChangeListener(new DjmVideoControlView.OnLayoutDisplayChangeListener() {
                @Override
                public void onLayoutDisplayChanged(boolean show) {
                    // The overlay's shown state is passed to OrientationHelper.updateSystemUi only
                    // while in full screen; in the normal layout it is ignored.
                    if (videoView.isFullScreen()) {
                        OrientationHelper.updateSystemUi(DjmVideoActivity.this, show);
                    }
                }
            });
            videoView.initVolumeBrightness(this);
            videoView.setFullTvVideoName(videoData.getVideoname());
            // Sibling videos for the group list; DjmVideoCacheListActivity sends no such extra, so
            // in that case this stays null and no groups are shown.
            videoDatas = (ArrayList<DjmVideoData>) getIntent().getSerializableExtra("videoDatas");

            // Starts with no items; refreshGroupItems supplies the list through setVideoList.
            adapter = new DjmVideoListAdapter(this, null);
            lvVideo.setAdapter(adapter);
            adapter.setOnImgOnclickListener(new DjmVideoListAdapter.OnImgClickListener() {
                @Override
                public void onImageClick(int position) {
                    // position indexes groupItems, which already lacks the current group, so the
                    // bound check is against that list and not videoDatas.
                    if (groupItems != null && position < groupItems.size()) {
                        if (!TextUtils.isEmpty(groupItems.get(position).getVideoUrl())) {
                            // The picked item's fields overwrite the shared videoData in place, so
                            // the cache button and a later addToCache act on the new video.
                            videoData.setGroupid(groupItems.get(position).getGroupId());
                            videoData.setDelink(groupItems.get(position).getVideoUrl());
                            videoData.setVideoname(groupItems.get(position).getVideoName());
                            videoData.setRemark(groupItems.get(position).getRemark());
                            videoData.setVideocover(groupItems.get(position).getVideoCover());
                            // Same source and button logic as at start-up, but it calls openVideo
                            // on the running view instead of setVideoPath.
                            try {
                                ibCache.setAlpha(CacheStore.getBoolean(URLEncoder.encode(videoData.getDelink(), "utf-8") + "isCacheList") ? 105 : 255);
                                ibCache.setEnabled(!CacheStore.getBoolean(URLEncoder.encode(videoData.getDelink(), "utf-8") + "isCacheList"));
                                if (CacheStore.getBoolean(URLEncoder.encode(videoData.getDelink(), "utf-8") + "isDownLoaded")) {
                                    videoView.openVideo(BaseApplication.getInstance().getFilesDir().getAbsolutePath() + "/cache/"
                                            + URLEncoder.encode(videoData.getDelink(), "utf-8"));
                                    tvVideoSize.setText(FormatUtils.formatSize(CacheStore.getLong(URLEncoder.encode(videoData.getDelink(), "utf-8") + "totalPosition")) + "");
                                } else {
                                    videoView.openVideo(videoData.getDelink());
                                    tvVideoSize.setText("");
                                }
                                tvVideoName.setText(videoData.getVideoname() == null ? "" : videoData.getVideoname());
                                tvVideoRemark.setText(videoData.getRemark() == null ? "" : videoData.getRemark());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Rebuilds the list so the newly playing group drops out and the
                            // previous group comes back.
                            refreshGroupItems();
                        }
                    }
                }
            });
        }
        // Runs even when videoData is null, because refreshGroupItems checks that itself.
        refreshGroupItems();
    }

    /**
     * 刷新分组
     */
    private void refreshGroupItems() {
        // Without a current video there is no group to exclude, so groupItems and the adapter stay
        // unchanged.
        if (videoData == null) {
            return;
        }
        // A missing or empty sibling list also leaves the current groupItems and adapter contents
        // in place.
        if (videoDatas != null && videoDatas.size() > 0) {
            groupItems = new ArrayList<>();
            // Five fixed slots with group ids 1 to 5 start with localized labels; a slot gets a
            // link, cover, remark and valid flag only if some video carries that group id.
            DJmVideoItem defaultItem = new DJmVideoItem();
            defaultItem.setVideoName(getString(R.string.djm_default));
            defaultItem.setGroupId(1);
            DJmVideoItem ascItem = new DJmVideoItem();
            ascItem.setVideoName(getString(R.string.djm_asc));
            ascItem.setGroupId(2);
            DJmVideoItem dscItem = new DJmVideoItem();
            dscItem.setVideoName(getString(R.string.djm_dsc));
            dscItem.setGroupId(3);
            DJmVideoItem remixItem = new DJmVideoItem();
            remixItem.setVideoName(getString(R.string.djm_remix));
            remixItem.setGroupId(4);
            DJmVideoItem othreItem = new DJmVideoItem();
            othreItem.setVideoName(getString(R.string.djm_others));
            othreItem.setGroupId(5);
            // Stays 0 when no sibling shares the current group, so the switch below removes
            // nothing and all five slots are shown.
            int groupId = 0;
            for (int i = 0; i < videoDatas.size(); i++) {
                if (videoDatas.get(i).getGroupid() == videoData.getGroupid()) {
                    //选中了之后需要删除
                    groupId = videoDatas.get(i).getGroupid();
                }
                // When several videos share a group, the last one in videoDatas fills the slot;
                // group ids outside 1 to 5 fill nothing.
                switch (videoDatas.get(i).getGroupid()) {
                    case 1:
                        //默认
                        defaultItem.setVideoName(videoDatas.get(i).getVideoname());
                        defaultItem.setVideoCover(videoDatas.get(i).getVideocover());
                        defaultItem.setGroupId(videoDatas.get(i).getGroupid());
                        defaultItem.setVideoUrl(videoDatas.get(i).getDelink());
                        defaultItem.setRemark(videoDatas.get(i).getRemark());
                        defaultItem.setValid(true);
                        break;
                    case 2:
                        ascItem.setVideoName(videoDatas.get(i).getVideoname());
                        ascItem.setVideoCover(videoDatas.get(i).getVideocover());
                        ascItem.setGroupId(videoDatas.get(i).getGroupid());
                        ascItem.setVideoUrl(videoDatas.get(i).getDelink());
                        ascItem.setRemark(videoDatas.get(i).getRemark());
                        ascItem.setValid(true);
                        break;
                    case 3:
                        dscItem.setVideoName(videoDatas.get(i).getVideoname());
                        dscItem.setVideoCover(videoDatas.get(i).getVideocover());
                        dscItem.setGroupId(videoDatas.get(i).getGroupid());
                        dscItem.setVideoUrl(videoDatas.get(i).getDelink());
                        dscItem.setRemark(videoDatas.get(i).getRemark());
                        dscItem.setValid(true);
                        break;
                    case 4:
                        remixItem.setVideoName(videoDatas.get(i).getVideoname());
                        remixItem.setVideoCover(videoDatas.get(i).getVideocover());
                        remixItem.setGroupId(videoDatas.get(i).getGroupid());
                        remixItem.setVideoUrl(videoDatas.get(i).getDelink());
                        remixItem.setRemark(videoDatas.get(i).getRemark());
                        remixItem.setValid(true);
                        break;
                    case 5:
                        othreItem.setVideoName(videoDatas.get(i).getVideoname());
                        othreItem.setVideoCover(videoDatas.get(i).getVideocover());
                        othreItem.setGroupId(videoDatas.get(i).getGroupid());
                        othreItem.setVideoUrl(videoDatas.get(i).getDelink());
                        othreItem.setRemark(videoDatas.get(i).getRemark());
                        othreItem.setValid(true);
                        break;
                }
            }
            // The fixed order makes each slot's index equal its group id minus 1, which the
            // removal below relies on.
            groupItems.add(defaultItem);
            groupItems.add(ascItem);
            groupItems.add(dscItem);
            groupItems.add(remixItem);
            groupItems.add(othreItem);
            // Example: current group 3 removes index 2, leaving groups 1, 2, 4 and 5, so a click
            // at position 2 means group 4.
            switch (groupId) {
                case 1:
                    groupItems.remove(0);
                    break;
                case 2:
                    groupItems.remove(1);
                    break;
                case 3:
                    groupItems.remove(2);
                    break;
                case 4:
                    groupItems.remove(3);
                    break;
                case 5:
                    groupItems.remove(4);
                    break;
            }
            // onImageClick positions refer to this same list, so adapter and groupItems must be
            // replaced together.
            adapter.setVideoList(groupItems);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Hardware back leaves full screen without finishing; only in the normal layout does it
        // close the screen.
        if (videoView.isFullScreen()) {
            //现在是全屏模式
            videoView.setFull(false);
            MediaPlayerHolder.setFullScreen(this, false);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onPause() {
        // The player is released only when the activity is really closing; a plain pause keeps it
        // for onRestart.
        if (isFinishing()) {
            videoView.release();
        }
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Pairs with onStop: playback resumes and the UI pause flag is cleared when the screen
        // comes back.
        videoView.resumePlayback();
        videoView.setUiPause(false);


    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each time the screen is hidden, the player UI is released and marked paused; onRestart
        // undoes both.
        videoView.releasePlayerUi();
        videoView.setUiPause(true);
    }
}
