/*
 * Plays video through the single player held by MediaPlayerHolder, with two sets of controls: a
 * portrait bar and a full-screen landscape bar, each with its own seek bar, time labels and play
 * check box. Views are looked up and listeners bound on the first layout pass. After that, a path
 * from openVideo or setVideoPath is marked cached or not, and uncached media is prepared at once
 * only for network type 1; the other types show a notice. The play check boxes hold the play/pause
 * state, and double taps, seek-bar releases and completion all act through them. After the first
 * prepare, a background thread ticks a handler that moves the visible seek bar every half second,
 * while full-screen drags change volume, brightness or position.
 */
package com.dj.djmclient.ui.video.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dj.djmclient.R;

import app.util.DurationFormatter;
import app.util.Logger;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import helper.CacheUtils;
import helper.MediaPlayerHolder;
import app.util.NetworkUtils;
import helper.OrientationHelper;
import helper.VolumeBrightnessController;

/**
 * Implements every player, surface and widget callback itself, so registering this in
 * bindListeners and surfaceCreated sends all events to the methods below.
 */
public class DjmVideoControlView extends DJmVideoControlLayout implements SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnCompletionListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener, IMediaPlayer.OnInfoListener {

    private static final String TAG = DjmVideoControlView.class.getSimpleName();
    /**
     * True until the first onLayout. It also guards the notice helpers, so they do nothing before
     * the views they touch have been looked up.
     */
    private boolean initialized = true;

    private SurfaceView surfaceView;
    private boolean isPrepared;//是否已准备好
    /**
     * release sets this back to true.
     */
    private boolean firstPrepare = true;//是否第一次准备好

    private long resumePosition;
    private boolean isUiPause; //UI点击暂停

    //竖屏
    private View normalHeader;
    private View controlsView;
    private SeekBar portraitProgressBar;
    private TextView portraitCurrentTime;
    private TextView portraitDurationText;
    private CheckBox portraitPlayCheck;
    private ImageButton portraitBackButton;
    private ImageButton portraitFullButton;

    //横屏
    private View landscapeControls;
    private ImageButton landscapeBackButton;
    private ImageButton landscapeFullButton;
    private TextView landscapeCurrentTime;
    private TextView landscapeDurationText;
    private SeekBar landscapeProgressBar;
    private CheckBox landscapePlayCheck;

    private VolumeBrightnessController volumeBrightness; //调节音量和亮度的工具
    private GestureDetector gestureDetector; //手势识别
    private boolean fullScreen = false;  //标识是否全屏
    private int gestureMode = 0 ;  //手势模式 0 未定义 1 调节声音 2 调节亮度 3 调节进度
    /**
     * Pixels by which horizontal movement must exceed vertical movement for a drag to count as a
     * seek; e.g. dx 5 and dy 2 give 3, which is above 1.
     */
    private int scrollThreshold = 1; //滑动阀值
    private DjmVideoShowChangeLayout showChangeLayout;
    /**
     * Held in milliseconds while a horizontal drag runs, and applied only when the finger lifts.
     */
    private long seekPosition; //拖动视频的位置
    /**
     * Set once a seek drag has moved seekPosition. onTouchEvent reads it on ACTION_UP to decide
     * whether to seek, and onDown clears it.
     */
    private boolean seeking = false;//是否正在拖动进度

    private String fullVideoName;
    private TextView fullTvVideoNameView;
    /**
     * Set by the retry button and cleared by openVideo. While it is set, onPrepared skips its
     * network check, so a video the user chose to start on mobile data is not reset again.
     */
    private boolean userStartedPlay;

    private int gesturePercent = 0; //手势百分比
    /**
     * Copied from gesturePercent on each full-screen onDown; seek drags then move gesturePercent
     * relative to this copy, clamped to 0..100.
     */
    private int gestureStartPercent = 0;

    protected float lastX = 0;//滑动上一次x坐标

    /**
     * Derived from CacheUtils in setVideoPath and setVideoUri. When true, the network type and the
     * broadcasts are ignored and the video is prepared directly.
     */
    private boolean cached; // 本地缓存
    private String videoPath;

    private View noticeView; //网络通知
    private Button noNetworkButton; //无网络
    private View networkErrorView; //网络异常
    private Button retryButton; //重试按钮

    /**
     * Registered in initViews and unregistered in release.
     */
    private NetworkChangeReceiver networkReceiver;
    private ImageButton backButton;

    private OnLayoutDisplayChangeListener layoutChangeListener;
    private OnVideoFullClickListener fullClickListener;
    private OnVideoBackClickListener backClickListener;

    public DjmVideoControlView(Context context) {
        super(context);
    }

    public DjmVideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DjmVideoControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isCached() {
        return cached;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isPrepared() {
        return isPrepared;
    }

    public boolean isUiPaused() {
        return isUiPause;
    }

    public IMediaPlayer getMediaPlayer() {
        return MediaPlayerHolder.getPlayer();
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    /**
     * Shows the notice with its error layout and resets the player, which stops playback and
     * clears the prepared flag; the retry button prepares the source again.
     */
    private void showMobileNetworkState() {
        if (initialized) return;

        noticeView.setVisibility(View.VISIBLE);
        networkErrorView.setVisibility(View.VISIBLE);
        noNetworkButton.setVisibility(View.GONE);
        resetPlayer();

    }

    /**
     * Shows the notice with the no-network button but only pauses the player, so the loaded source
     * and its position stay in place.
     */
    private void showOfflineState() {
        if (initialized) return;

        noticeView.setVisibility(View.VISIBLE);
        networkErrorView.setVisibility(View.GONE);
        noNetworkButton.setVisibility(View.VISIBLE);
        releasePlayerUi();
    }

    /**
     * Starts over with the current videoPath. Resetting first returns the player to idle and
     * clears the prepared flag, so prepareVideo can set the source again; actual playback begins
     * later in onPrepared.
     */
    private void prepareAndPlay() {
        if (MediaPlayerHolder.getPlayer() == null) return;
        resetPlayer();
        if (!isPrepared()) {
            prepareVideo();
        } else if (!isUiPaused()) {
            startPlayback();
        }
        hideNetworkViews();
    }


    /**
     * Both play boxes are checked before their change listener is attached, so the first check
     * fires no callback; from here on a checked box means "should be playing". Adding the surface
     * callback is what later leads to surfaceCreated.
     */
    private void bindListeners() {
        surfaceView.getHolder().addCallback(this);
        portraitProgressBar.setOnSeekBarChangeListener(this);
        portraitPlayCheck.setChecked(true);
        portraitPlayCheck.setOnCheckedChangeListener(this);
        portraitBackButton.setOnClickListener(this);
        portraitFullButton.setOnClickListener(this);
        landscapeProgressBar.setOnSeekBarChangeListener(this);
        landscapePlayCheck.setChecked(true);
        landscapePlayCheck.setOnCheckedChangeListener(this);
        landscapeBackButton.setOnClickListener(this);
        landscapeFullButton.setOnClickListener(this);
        noNetworkButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }


    //初始化关键控件
    //网络状态
    private void initViews() {
        // Runs once, from the first onLayout. A missing surface_view ends the method with a toast
        // before any other view is looked up.
        surfaceView = findViewById(R.id.surface_view);
        if (surfaceView == null) {
            Toast.makeText(getContext(), "缺少SurfaceView控件", Toast.LENGTH_SHORT).show();
            return;
        }
        //竖屏
        normalHeader = findViewById(R.id.rl_normal_header);
        controlsView = findViewById(R.id.controls_view);
        portraitProgressBar = findViewById(R.id.portrait_progress_bar);
        portraitCurrentTime = findViewById(R.id.current_time);
        portraitDurationText = findViewById(R.id.duration);
        portraitPlayCheck = findViewById(R.id.play_check);
        portraitBackButton = findViewById(R.id.back_button);
        portraitFullButton = findViewById(R.id.full_button);

        //横屏
        landscapeControls = findViewById(R.id.landscape_controls);
        landscapeBackButton = findViewById(R.id.land_back_button);
        landscapeFullButton = findViewById(R.id.land_full_button);
        landscapeCurrentTime = findViewById(R.id.land_current_time);
        landscapeDurationText = findViewById(R.id.land_duration);
        landscapeProgressBar = findViewById(R.id.land_progress_bar);
        landscapeProgressBar.setPadding(0, 0, 0, 0);
        landscapePlayCheck = findViewById(R.id.land_play_check);
        fullTvVideoNameView = findViewById(R.id.full_tv_video_name);
        // Applies a name that was given through setFullTvVideoName before this view existed.
        fullTvVideoNameView.setText(fullVideoName == null ? "" : fullVideoName);

        showChangeLayout = (DjmVideoShowChangeLayout) findViewById(R.id.change_layout);
        if (OrientationHelper.needsRightPadding(getContext())) {  // 右侧留出间距
            landscapeControls.setPadding(0, 0, OrientationHelper.getRightPadding(getContext()), 0);
            showChangeLayout.setPadding(0, 0, OrientationHelper.getRightPadding(getContext()), 0);
        }

        // Fed from onTouchEvent; gestureListener below supplies the tap, double-tap and drag
        // handling.
        gestureDetector = new GestureDetector(getContext(), gestureListener);

        //网络加载 初始化控件
        noticeView = findViewById(R.id.layout_notice);
        noNetworkButton = findViewById(R.id.no_wifi_button);
        networkErrorView = findViewById(R.id.layout_error);
        retryButton = findViewById(R.id.retray_button);
        backButton = findViewById(R.id.back_bt);

        //广播连接
        IntentFilter filter = new IntentFilter();
        filter.addAction("wifi.available");
        filter.addAction("mobile.available");
        filter.addAction("network.unavailable");
        networkReceiver = new NetworkChangeReceiver();
        getContext().registerReceiver(networkReceiver, filter);

        if (!isCached()) {//如果没有缓存
            //判断网络情况
            int type = NetworkUtils.getNetworkType(getContext());
            switch (type) {
                case -1:
                    showOfflineState();//无网络
                    break;
                case 0:
                    //手机网络
                    showMobileNetworkState();
                    break;
                case 1:
                    prepareAndPlay();
                    break;
            }
        } else {//有缓存走这里
            prepareAndPlay();
        }
    }

    //准备视频
    private void prepareVideo() {
        // Sets the source and display, then calls prepareAsync, which returns at once; playback
        // continues in onPrepared, which only fires if surfaceCreated registered it. An
        // IOException from setDataSource is only printed, and prepareAsync is still called.
        if (MediaPlayerHolder.getPlayer() != null) {
            try {
                MediaPlayerHolder.getPlayer().setDataSource(videoPath);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // The display is attached here too, so a prepare that happens after the surface
            // already exists still renders to it.
            if (surfaceView.getHolder() != null) {
                MediaPlayerHolder.getPlayer().setDisplay(surfaceView.getHolder());
            }
            Logger.logDebug("我的视频", "准备视频......");
            MediaPlayerHolder.getPlayer().prepareAsync();
        }
    }

    private void hideNetworkViews() {
        if (initialized) return;
        noticeView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.GONE);
        noNetworkButton.setVisibility(View.GONE);
    }

    /**
     * 初始化亮度和音量
     */
    public void initVolumeBrightness(Activity activity) {
        // Must run before any full-screen touch, because onDown and onScroll use volumeBrightness
        // directly.
        volumeBrightness = new VolumeBrightnessController();
        volumeBrightness.init(activity);
    }

    public void setOnLayoutDisplayChangeListener(OnLayoutDisplayChangeListener listener) {
        layoutChangeListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The first layout pass, not the constructors, runs initViews and bindListeners, so child
        // views are looked up only once the view has laid out. Clearing initialized first lets the
        // notice helpers that initViews calls take effect.
        super.onLayout(changed, left, top, right, bottom);
        if (initialized) {
            initialized = false;
            initViews();
            bindListeners();
        }
    }

    /**
     * Shows only the current mode's bar and then tells the listener; the null checks cover calls
     * made before initViews.
     */
    public void showControls() {
        if (isFullScreen() && landscapeControls != null) {
            landscapeControls.setVisibility(VISIBLE);
        } else if (controlsView != null) {
            controlsView.setVisibility(VISIBLE);
        }
        if (layoutChangeListener != null) {
            layoutChangeListener.onLayoutDisplayChanged(true);
        }
    }

    @Override
    public void hideControls() {
        if (isFullScreen() && landscapeControls != null) {
            landscapeControls.setVisibility(GONE);
        } else if (controlsView != null) {
            controlsView.setVisibility(GONE);
        }
        if (layoutChangeListener != null) {
            layoutChangeListener.onLayoutDisplayChanged(false);
        }
    }

    /**
     * 暂停播放器
     */
    public void releasePlayerUi() {
        // Pauses the shared player and drops the keep-screen-on flag. The source and prepared
        // state stay, so startPlayback continues from the same position.
        if (MediaPlayerHolder.getPlayer()  != null) {
            MediaPlayerHolder.getPlayer().pause();
            MediaPlayerHolder.getPlayer().setScreenOnWhilePlaying(false);
        }
    }

    /**
     * 恢复播放
     */
    public void resumePlayback() {
        // Restarts only if the current mode's box is still checked, so a video the user paused
        // stays paused when this is called.
        if (MediaPlayerHolder.getPlayer()  != null && portraitPlayCheck != null) {  // portraitPlayCheck 初始化之后才不为空
            if (!isFullScreen()) {
                if (portraitPlayCheck.isChecked()) {
                    MediaPlayerHolder.getPlayer().start();
                }
            } else {
                if (landscapePlayCheck.isChecked()) {
                    MediaPlayerHolder.getPlayer().start();
                }
            }
            MediaPlayerHolder.getPlayer().setScreenOnWhilePlaying(true);
        }
    }

    //释放播放器
    public void release() {
        // Clearing running makes ProgressThread leave its loop after its current sleep, and makes
        // progressHandler ignore any tick still queued.
        running = false;
        firstPrepare = true;
        cancelAutoHide();

        if (MediaPlayerHolder.getPlayer() != null) {
            MediaPlayerHolder.release();
        }
        //网络广播销毁
        getContext().unregisterReceiver(networkReceiver);
    }

    //重置
    public void resetPlayer() {
        // Returns the player to idle and clears isPrepared, so the next prepareVideo must set the
        // source again.
        if (MediaPlayerHolder.getPlayer() != null) {
            setPrepared(false);
            MediaPlayerHolder.getPlayer().reset();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Shared by both play boxes, and the one place where a box change becomes play or pause.
        // Every setChecked elsewhere (double tap, seek release, completion, setFull,
        // startPlayback) ends up here. Each change also restarts the auto-hide timer.
        startAutoHide();
        if (isChecked) {
            startPlayback();
        } else {
            releasePlayerUi();
        }
    }

    @Override
    public void onClick(View v) {
        // All three back buttons and both full-screen buttons forward to the same two listeners;
        // fullScreen itself changes only through setFull.
        switch (v.getId()) {
            case R.id.back_button:
                if (backClickListener != null) {
                    backClickListener.onBackClick();
                }
                break;
            case R.id.land_back_button:
                if (backClickListener != null) {
                    backClickListener.onBackClick();
                }
                break;
            case R.id.back_bt:
                if (backClickListener != null) {
                    backClickListener.onBackClick();
                }
                break;
            case R.id.full_button:
                if (fullClickListener != null) {
                    fullClickListener.onFullClick();
                }
                break;
            case R.id.land_full_button:
                if (fullClickListener != null) {
                    fullClickListener.onFullClick();
                }
                break;

            case R.id.retray_button:
                noticeView.setVisibility(View.GONE);
                // Marking userStartedPlay stops onPrepared from running its network check, so
                // playback on mobile data is not reset again after this explicit retry.
                userStartedPlay = true;
                //播放
                prepareVideo();
                break;
            case R.id.no_wifi_button:
                Toast.makeText(getContext(), "无网络连接，请检查网络设置", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        Logger.logDebug("我我我", "缓2存" + percent + "==速度");
    }

    //播放完成
    @Override
    public void onCompletion(IMediaPlayer mp) {
        Logger.logDebug(TAG, "播放完成");
        // Rewinds to 0 and unchecks the current mode's box, which pauses the player through
        // onCheckedChanged; checking the box again plays from the start.
        mp.seekTo(0);//播放完成
        //暂停按钮状态 改变
        if (!isFullScreen()) {
            portraitPlayCheck.setChecked(false);

        } else {
            landscapePlayCheck.setChecked(false);
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        Logger.logDebug("onError", "错误消息" + what + "===" + extra);
        // Returning false reports the error to the player as not handled.
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        Logger.logMessage("视频信息", what + "---onInfo");
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                Logger.logDebug("视频信息", "开始缓冲");
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                Logger.logDebug("视频信息", "开始播放");
                break;
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                Logger.logDebug("视频信息", "MEDIA_INFO_VIDEO_RENDERING_START");
                break;
            case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                Logger.logDebug("视频信息", "MEDIA_INFO_VIDEO_RENDERING_START");

                break;

        }
        // Info events are only logged and reported as not handled.
        return false;
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        Logger.logDebug(TAG, "seek设置完成");
    }


    // 播放准备完成
    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Seek bars work in whole seconds: the duration is cast to int and divided by 1000, e.g.
        // 125,400 ms gives a max of 125. onStopTrackingTouch multiplies back by 1000.
        portraitProgressBar.setMax((int) mp.getDuration() / 1000);
        portraitDurationText.setText(DurationFormatter.formatMinSecClamped((int) mp.getDuration() / 1000));
        landscapeProgressBar.setMax((int) mp.getDuration() / 1000);
        landscapeDurationText.setText(DurationFormatter.formatMinSecClamped((int) mp.getDuration() / 1000));
        if (!isFullScreen()) {
            controlsView.setVisibility(VISIBLE);
        }

        //是否是第一次准备好播放器
        if (firstPrepare) {
            firstPrepare = false;
            ProgressThread progressThread = new ProgressThread();
            progressThread.start();
        }


        // Playback starts unless setUiPause has set the UI pause flag.
        if (!isUiPaused()) {
            startPlayback();
        }

        setPrepared(true);


        // For uncached media not started by the retry button, a mobile network makes
        // showMobileNetworkState reset the just-prepared player, so playback waits for the user.
        if (isCached()) {
            hideNetworkViews();
        } else if (!userStartedPlay) {
            switch (NetworkUtils.getNetworkType(getContext())) {
                case -1:
                    break;
                case 0:
                    //手机网络
                    showMobileNetworkState();
                    break;
                case 1:
                    break;
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /** True while a finger is on a seek bar, so the playback position does not move it. */
    private boolean tracking;

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Holding a bar stops progress updates and keeps the controls from auto-hiding.
        tracking = true;
        cancelAutoHide();
    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        tracking = false;
        startAutoHide();

        // Only the bar of the current mode seeks. Progress is in seconds, so 42 becomes
        // seekTo(42000). Checking an unchecked play box afterwards resumes playback through
        // onCheckedChanged.
        if (!isFullScreen() && seekBar.getId() == portraitProgressBar.getId()) {
            if (MediaPlayerHolder.getPlayer()  != null) {
                MediaPlayerHolder.getPlayer().seekTo(seekBar.getProgress() * 1000);
            }
            if (!portraitPlayCheck.isChecked()) {
                portraitPlayCheck.setChecked(true);
            }
        } else if (isFullScreen() && seekBar.getId() == landscapeProgressBar.getId()) {
            if (MediaPlayerHolder.getPlayer()  != null) {
                MediaPlayerHolder.getPlayer().seekTo(seekBar.getProgress() * 1000);
            }
            if (!landscapePlayCheck.isChecked()) {
                landscapePlayCheck.setChecked(true);
            }
        }
    }

    //手势识别
    public GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public void onLongPress(MotionEvent e) {
            Logger.logDebug("我我我", "长按");
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Toggles the current mode's play box, which plays or pauses through onCheckedChanged.
            if (isFullScreen()) {
                landscapePlayCheck.setChecked(!landscapePlayCheck.isChecked());
            } else {
                portraitPlayCheck.setChecked(!portraitPlayCheck.isChecked());
            }
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Each new full-screen touch resets the mode so the first scroll picks it again, and
            // reloads volume and brightness so drags start from current values; a brightness of
            // -1.0 triggers initBrightness first. Returning true keeps the view receiving the rest
            // of the gesture, since onTouchEvent returns the detector's result.
            if (isFullScreen()) {
                seeking = false;
                gestureMode = 0;  /// 重置手势模式
                gestureStartPercent = gesturePercent;

                volumeBrightness.updateVolume();
                if (volumeBrightness.getBrightness() == -1.0F) {
                    volumeBrightness.initBrightness();
                }
                volumeBrightness.updateBrightness();
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Acts only in full screen. The mode stays fixed from the first scroll of a gesture
            // until the next onDown.
            if (isFullScreen()) {
                float percent = 0;
                int index = 0;
                switch (gestureMode) {
                    case 0:
                        Logger.logInfo(TAG, "NONE: ");
                        //distanceX距离差，负数向右滑动，正数向左滑动
                        //distanceY距离差，负数向下滑动，正数向上滑动
                        if (Math.abs(distanceX) - Math.abs(distanceY) > scrollThreshold) {
                            gestureMode = 3;
                        } else {
                            if (e1.getX() < getWidth() / 2) {
                                gestureMode = 2;

                            } else {
                                gestureMode = 1;
                            }
                        }
                        break;
                    case 1:
                        // index is pixels per volume step, using integer division. E.g. height
                        // 1080 and max 15 give 72, so a point 144 px above the down point adds 2
                        // steps. The percent is the volume over the max, e.g. 10 of 15 gives 66.
                        index = getHeight() / volumeBrightness.getMaxVolume();
                        int volume = (int) ((e1.getY() - e2.getY()) / index + volumeBrightness.getVolume());
                        volumeBrightness.setVolume(volume);
                        int volumePercent = (int) (((volume / Float.valueOf(volumeBrightness.getMaxVolume())) * 100));
                        showChangeLayout.setVolumeProgress(volumePercent);
                        showChangeLayout.showView(1); // 音量
                        break;
                    case 2:
                        // The distance from the down point, as a share of the view height, is
                        // added to the brightness and clamped to 0..1; e.g. height 1000 and 250 px
                        // up from 0.4 give 0.65, shown as 65.
                        float value = e1.getY() - e2.getY();
                        percent = value / getHeight() + volumeBrightness.getBrightness();

                        if (percent < 0) {
                            percent = 0;
                        } else if (percent > 1) {
                            percent = 1;
                        }
                        volumeBrightness.setBrightness(percent);
                        showChangeLayout.setBrightnessProgress((int) (percent * 100));
                        showChangeLayout.showView(2); // 亮度
                        break;

                    case 3:

                        // On the first seek event the base is the current position and lastX is
                        // the down point; later events measure from the x of the previous event.
                        if (!seeking) {
                            seekPosition = getCurrentPosition();
                            Logger.logDebug("我我我", "计算刚开始的值");
                            lastX = e1.getX();
                        }
                        float newX = e2.getX();
                        float offsetX = newX - lastX;   //这次移动的位移
                        lastX = e2.getX();

                        // Each scroll event moves the target by a fixed 1000 ms, forward if the
                        // finger moved right and back otherwise, whatever the distance.
                        // gesturePercent instead follows offsetX as a share of the width, clamped
                        // to 0..100.
                        if (offsetX > 0) {
                            gesturePercent = (int) (gestureStartPercent + (offsetX / getWidth()) * 100);//百分比

                            seekPosition += 1000;
                            if (gesturePercent > 100) {
                                gesturePercent = 100;
                            }

                        } else {
                            seekPosition -= 1000;
                            gesturePercent = (int) (gestureStartPercent + (offsetX / getWidth()) * 100);

                            if (gesturePercent < 0) {
                                gesturePercent = 0;
                            }

                        }
                        // The target is clamped to 0..getDuration() before the overlay shows it;
                        // the real seek waits for ACTION_UP in onTouchEvent.
                        if (seekPosition < 0) {
                            seekPosition = 0;
                        }
                        if (seekPosition > getDuration()) {
                            seekPosition = getDuration();
                        }
                        showChangeLayout.showSeekProgress(seekPosition, getDuration());
                        seeking = true;

                        //代表水平移动是调节进度
                        break;
                }
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // controlsHidden comes from the parent layout. Showing the controls restarts
            // auto-hide, while hiding them cancels nothing. The detector delivers this tap only
            // once it cannot become a double tap.
            if (controlsHidden) {
                controlsHidden = false;
                showControls();
                startAutoHide();
            } else {
                controlsHidden = true;
                hideControls();
            }
            return super.onSingleTapConfirmed(e);
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The seek target from a horizontal drag is applied when the finger lifts, before the
        // detector sees the event, and playback is started through the play box. Every event,
        // ACTION_UP included, still goes to gestureDetector.
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP) {
            if (seeking) {
                seekTo2(seekPosition);
                this.startPlayback();

                seeking = false;
            }

        }
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * 更新全屏的显示
     */
    public void setFull(boolean full) {
        // fullScreen is set before the boxes are synced, so an onCheckedChanged fired by the sync
        // already reads the new mode's box. Entering full screen fills the parent; leaving gives a
        // fixed 200 dp height, e.g. 600 px at density 3.0.
        fullScreen = full;
        if (full) {
            this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            normalHeader.setVisibility(GONE);
            landscapeControls.setVisibility(VISIBLE);
            landscapePlayCheck.setChecked(portraitPlayCheck.isChecked());
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getContext().getResources().getDisplayMetrics());
            this.setLayoutParams(params);
            normalHeader.setVisibility(VISIBLE);
            landscapeControls.setVisibility(GONE);
            portraitPlayCheck.setChecked(landscapePlayCheck.isChecked());
        }
    }

    /**
     * 设置全屏模式视频名字
     */
    public void setFullTvVideoName(String name) {
        // The name is stored so that initViews can apply it if the text view does not exist yet.
        fullVideoName = name;
        if (fullTvVideoNameView != null) {
            fullTvVideoNameView.setText(name);
        }
    }

    public void setOnVideoFullClickListener(OnVideoFullClickListener fullClickListener) {
        this.fullClickListener = fullClickListener;
    }

    public void setOnVideoBackClickListener(OnVideoBackClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }

    public void setSpeed(float speed) {
        // Has no effect until a player exists.
        if (MediaPlayerHolder.getPlayer() != null) {
            MediaPlayerHolder.getPlayer().setSpeed(speed);
        }
    }

    /**
     * Loop condition for ProgressThread and a gate in progressHandler; release clears it.
     */
    private boolean running = true;

    //获取进度 进度条不停 更新
    private class ProgressThread extends Thread {
        @Override
        public void run() {
            super.run();
            //释放后结束
            while (running) {
                progressHandler.sendEmptyMessageDelayed(0, 0);
                SystemClock.sleep(500);
            }
        }
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that created
     * this view. Each tick shows the position in whole seconds, on the current mode's bar and
     * label only.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (MediaPlayerHolder.getPlayer()  != null && running && !tracking) {
                if (!isFullScreen()) {
                    portraitCurrentTime.setText(DurationFormatter.formatMinSecClamped((int) MediaPlayerHolder.getPlayer().getCurrentPosition() / 1000));
                    portraitProgressBar.setProgress((int) MediaPlayerHolder.getPlayer().getCurrentPosition() / 1000);
                    Logger.logDebug("进度", "进度" + (int) MediaPlayerHolder.getPlayer().getCurrentPosition() / 1000);
                } else {
                    landscapeCurrentTime.setText(DurationFormatter.formatMinSecClamped((int) MediaPlayerHolder.getPlayer().getCurrentPosition() / 1000));
                    landscapeProgressBar.setProgress((int) MediaPlayerHolder.getPlayer().getCurrentPosition() / 1000);
                }

            }
        }
    };


    /**
     * Milliseconds, or 0 when there is no player.
     */
    public long getCurrentPosition() {
        if (MediaPlayerHolder.getPlayer()  != null) {
            return MediaPlayerHolder.getPlayer().getCurrentPosition();
        } else {
            return 0;
        }
    }

    /**
     * Takes a boxed Long, so the long seekPosition is autoboxed at the call in onTouchEvent.
     */
    public void seekTo2(Long time) {
        if (MediaPlayerHolder.getPlayer()  != null) {
            MediaPlayerHolder.getPlayer().seekTo(time);
        }
    }

    /**
     * -1 when there is no player; onScroll clamps the seek target to this value.
     */
    public long getDuration() {
        if (MediaPlayerHolder.getPlayer()  != null) {
            return MediaPlayerHolder.getPlayer().getDuration();
        } else {
            return -1;
        }
    }


    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public void setPrepared(boolean prepared) {
        isPrepared = prepared;
    }

    /**
     * While this flag is set, onPrepared does not start playback.
     */
    public void setUiPause(boolean uiPause) {
        isUiPause = uiPause;
    }


    /**
     * 开始播放
     */
    public void startPlayback() {
        Logger.logDebug("暂停播放", "当开始播放前位置" + getCurrentPosition());
        // An unchecked box is checked instead of starting the player directly. That fires
        // onCheckedChanged, which calls back here with the box now checked and reaches start(), so
        // the box ends up checked whenever this method starts the player.
        if (MediaPlayerHolder.getPlayer()  != null) {
            if (!fullScreen) {
                if (!portraitPlayCheck.isChecked()) {
                    portraitPlayCheck.setChecked(true);
                } else {
                    MediaPlayerHolder.getPlayer().start();
                }
            } else {
                if (!landscapePlayCheck.isChecked()) {
                    landscapePlayCheck.setChecked(true);
                } else {
                    MediaPlayerHolder.getPlayer().start();
                }
            }
            MediaPlayerHolder.getPlayer().setScreenOnWhilePlaying(true);
        }
    }

    public void openVideo(String path) {
        // Uses the surface and time labels directly, so initViews must have run. It clears the
        // labels and the retry flag, resets the player and derives the cached flag from the new
        // path, then follows the same network rules as initViews. Cached media goes straight to
        // prepareVideo on the player reset above.
        surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);

        landscapeCurrentTime.setText("00:00");
        landscapeDurationText.setText("00:00");
        portraitCurrentTime.setText("00:00");
        portraitDurationText.setText("00:00");
        userStartedPlay = false;

        resumePosition = 0;
        resetPlayer();
        setVideoPath(path);
        if (!isCached()) {//如果没有缓存
            //判断网络情况
            int type = NetworkUtils.getNetworkType(getContext());
            switch (type) {
                case -1:
                    //无网络
                    showOfflineState();
                    break;
                case 0:
                    //手机网络
                    showMobileNetworkState();
                    break;
                case 1:
                    prepareAndPlay();
                    break;
            }
        } else {//有缓存走这里
            prepareVideo();
        }
    }

    //设置播放Uri
    public void setVideoUri(Uri uri) {
        // File Uris keep only the path part; other Uris keep the whole Uri string.
        videoPath = uri.getScheme() == null || "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
        setCached(!CacheUtils.isNotCached(videoPath));
    }

    //设置播放地址
    public void setVideoPath(String path) {
        // Only stores the path and the cached flag; preparing is left to openVideo or to the
        // network paths.
        videoPath = path;
        setCached(!CacheUtils.isNotCached(videoPath));
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Binds the display and registers this view for every player callback; onPrepared only
        // arrives once this has run with a non-null player.
        if (MediaPlayerHolder.getPlayer()  != null) {
            MediaPlayerHolder.getPlayer().setDisplay(holder);
            MediaPlayerHolder.getPlayer().setOnCompletionListener(this);
            MediaPlayerHolder.getPlayer().setOnSeekCompleteListener(this);
            MediaPlayerHolder.getPlayer().setOnErrorListener(this);
            MediaPlayerHolder.getPlayer().setOnInfoListener(this);
            MediaPlayerHolder.getPlayer().setOnPreparedListener(this);
            MediaPlayerHolder.getPlayer().setOnBufferingUpdateListener(this);

            MediaPlayerHolder.getPlayer().setOption(1, "reconnect", 1);//开启自动重连
            MediaPlayerHolder.getPlayer().setOption(4, "enable-accurate-seek", 1); //开启精确seek
        }
        Logger.logDebug(TAG, "视图创建===");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.logDebug(TAG, "视图改变===");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.logDebug(TAG, "视图死亡===");
    }

    //监听网络变化广播
    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logDebug("监听网络变化的广播", "是否已缓存!" + isCached());
            // Reacts only to uncached media. wifi.available goes through prepareAndPlay, which
            // resets and reloads the source; the other two actions show the matching notice.
            if (!isCached()) {//没有缓存的话
                if ("wifi.available".equals(intent.getAction())) {//wifi状态
                    prepareAndPlay();
                    Logger.logDebug("监听网络变化的广播", "wifi打开");
                }
                if ("mobile.available".equals(intent.getAction())) {
                    //显示流量的借口
                    showMobileNetworkState();
                    Logger.logDebug("监听网络变化的广播", "移动网络打开");
                }
                if ("network.unavailable".equals(intent.getAction())) {
                    //无网络的时候
                    showOfflineState();
                    Logger.logDebug("监听网络变化的广播", "网络断开！无网络!");
                }
            }
        }
    }


    /**
     * Fired by both full-screen buttons.
     */
    public interface OnVideoFullClickListener {
        void onFullClick();
    }

    /**
     * Fired by all three back buttons.
     */
    public interface OnVideoBackClickListener {
        void onBackClick();
    }

    /**
     * Receives true from showControls and false from hideControls.
     */
    public interface OnLayoutDisplayChangeListener {
        void onLayoutDisplayChanged(boolean isShow);
    }
}
