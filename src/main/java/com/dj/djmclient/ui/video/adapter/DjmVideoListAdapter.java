/*
 * Adapter for a list of video items in which each row shows a title, a logo chosen by group id,
 * download progress, speed, size and a cache button. At construction and in setVideoList,
 * initCacheState loads each item's saved cache state from CacheStore into the item objects. The
 * keys are the URL-encoded video URL followed by a fixed suffix. getView draws a row from those
 * item fields and, if a DownloadTask exists for the URL, registers a listener that writes progress
 * back into the item and the row on the UI thread. Tapping the cache button leads, after network
 * checks, to cacheVideo. cacheVideo resets the saved keys, adds a download task and appends the
 * item to the saved cache list.
 */
package com.dj.djmclient.ui.video.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.ToastUtil;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.video.bean.DJmVideoItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import dialog.PermissionDialog;

import download.CacheStore;
import download.DownloadManager;
import download.DownloadTask;
import download.FormatUtils;
import app.util.NetworkUtils;

public class DjmVideoListAdapter extends BaseAdapter{

    /**
     * Must be an Activity, because the click and download callbacks cast it to Activity for
     * runOnUiThread and for the dialog.
     */
    Context context;
    /**
     * Shared with the listeners: initCacheState and the download callbacks change these items in
     * place, and getView reads them back on every redraw.
     */
    ArrayList<DJmVideoItem> videoList;
    /**
     * When this is null, getView attaches no click handler to the row image, so tapping it does
     * nothing.
     */
    private OnImgClickListener imgClickListener;

    public DjmVideoListAdapter(Context context,ArrayList<DJmVideoItem> videoList){
        this.context = context;
        this.videoList = videoList;
        // Item state has to be loaded before the first getView, because rows are drawn only from
        // the item fields.
        initCacheState();//视频界面刚一打开就初始化视频是否已缓存
    }

    /**
     * Holds the views of one row, and is stored as the row view's tag so that recycled rows reuse
     * it. videoUrl records which item the row currently shows.
     */
    class ViewHolder{

        @BindView(R.id.img_video)
        ImageView imgVideo;

        @BindView(R.id.tv_item_title)
        TextView tvVideoName;

        @BindView(R.id.tv_item_speed)
        TextView tvSpeed;

        @BindView(R.id.ib_cache)
        ImageButton ibCache;

        @BindView(R.id.progressbar)
        ProgressBar tvProgressBar;

        @BindView(R.id.tv_file_size)
        TextView tvFileSize;

        String videoUrl;

        public ViewHolder(View view) {
            ButterKnife.bind(this,view);
        }
    }
    private void initCacheState() {
        if(videoList != null && videoList.size()>0){
            for (int i = 0;i<videoList.size();i++){
                if(!TextUtils.isEmpty(videoList.get(i).getVideoUrl())){
                    videoList.get(i).setValid(true);
                    try {
                        videoList.get(i).setDownLoaded(CacheStore.getBoolean(URLEncoder.encode(videoList.get(i).getVideoUrl(),"utf-8")
                                +"isCacheList"));
                        videoList.get(i).setVideoSize(CacheStore.getLong(URLEncoder.encode(videoList.get(i).getVideoUrl(),"utf-8")
                                +"totalPosition"));
                        videoList.get(i).setDownLoaded(CacheStore.getBoolean(URLEncoder.encode(videoList.get(i).getVideoUrl(),"utf-8")
                                +"isDownLoaded"));
                        videoList.get(i).setVideoDownLoadSize(CacheStore.getLong(URLEncoder.encode(videoList.get(i).getVideoUrl(),"utf-8")
                                +"startPosition"));
                        videoList.get(i).setSlelectCached(CacheStore.getBoolean(URLEncoder.encode(videoList.get(i).getVideoUrl(),"utf-8")
                                +"isSlelectCached"));
                    }catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }else {
                    videoList.get(i).setValid(false);
                }
            }
        }
    }

    /**
     * Before swapping lists, null is passed to addonLoadInfoListener on the task of each item in
     * the old list. The code uses this to stop callbacks that hold old rows and positions. Only
     * then are the new items loaded and the list redrawn.
     */
    public void setVideoList(ArrayList<DJmVideoItem> videoList){
        if(this.videoList != null){
            for(int i = 0;i<this.videoList.size();i++){
                //解除旧列表中DownloadTask的监听
                if(DownloadManager.getInstance().getTasks().get(this.videoList.get(i).getVideoUrl())!= null){
                    DownloadManager.getInstance().getTasks().get(this.videoList.get(i).getVideoUrl()).addonLoadInfoListener(null);
                }
            }
        }
        this.videoList = videoList;
        initCacheState();//初始化视频是否已缓存
        notifyDataSetChanged();//刷新视频列表
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so setVideoList(null) shows no rows.
        return videoList == null ? 0 : videoList.size();
    }

    @Override
    public Object getItem(int i) {
        return videoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row keeps its holder and its earlier listeners. Each field below must be set
        // again, or it keeps the values of the item it showed before.
        if(convertView != null){
            holder = (ViewHolder) convertView.getTag();
        }else {
            convertView = LayoutInflater.from(context).inflate(R.layout.video_class_item,parent,false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        // When the name is null the text is left unchanged, so a recycled row can still show
        // another item's title.
        if(videoList.get(position).getVideoName() != null){
            holder.tvVideoName.setText(videoList.get(position).getVideoName());
        }
        if(imgClickListener != null){
            holder.imgVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Invalid items only show a toast. Otherwise the network type decides: -1
                    // plays only an item that has finished downloading, while 0 and 1 always play.
                    // Any other value does nothing.
                    if(!videoList.get(position).isValid()){//地址无效
                        ToastUtil.showToastFresh(context,context.getString(R.string.address_invalid));
                    }else {
                        switch (NetworkUtils.getNetworkType(context)){
                            case -1://没有网络
                                if(!videoList.get(position).isDownLoaded()){//没有网络的时候，该视频还没有下载成功
                                    ToastUtil.showToastFresh(context,context.getString(R.string.no_network_unvaliable));
                                }else {
                                    //如果没有网络且该视频已经下载成功才可以播放
                                    imgClickListener.onImageClick(position);
                                }
                                break;
                            case 0://有移动网络
                                imgClickListener.onImageClick(position);
                                break;
                            case 1://有WiFi
                                imgClickListener.onImageClick(position);
                                break;
                        }
                    }
                }
            });
        }
        // Group ids outside 1 to 5 set no image, so a recycled row keeps the earlier logo.
        switch (videoList.get(position).getGroupId()){
            case 1:
                holder.imgVideo.setImageResource(R.mipmap.chiptek_logo_red);
                break;
            case 2:
                holder.imgVideo.setImageResource(R.mipmap.chiptek_logo);
                break;
            case 3:
                holder.imgVideo.setImageResource(R.mipmap.chiptek_logo_white);
                break;
            case 4:
                holder.imgVideo.setImageResource(R.mipmap.demo_logo);
                break;
            case 5:
                holder.imgVideo.setImageResource(R.mipmap.cached_video_logo);
                break;
        }

        // The download callback compares against this value to tell whether the holder still shows
        // this item after recycling.
        holder.videoUrl = videoList.get(position).getVideoUrl();
        // The listener is only registered when a task already exists for this URL. A new listener
        // object is passed on every getView call for the row.
        if(DownloadManager.getInstance().getTasks().get(videoList.get(position).getVideoUrl())!= null){
            DownloadManager.getInstance().getTasks().get(videoList.get(position).getVideoUrl()).addonLoadInfoListener(new DownloadTask.DownloadTaskListener() {
                @Override
                public void onLoadInfo(int taskId, int progress, long downloadSpeed, long pos, long fileSize, boolean finish, boolean cancel, boolean cached) {
                    if(DownloadManager.getInstance().getTasks().get(videoList.get(position).getVideoUrl())!= null){
                        ((Activity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The checks run in order finish, cancel, cached, then progress,
                                // so a finished report wins over any other flag.
                                // Views are written only while the holder still shows this item.
                                boolean shown = videoList.get(position).getVideoUrl().equals(holder.videoUrl);
                                if(finish){
                                    if(shown){
                                        holder.tvFileSize.setText(FormatUtils.formatSize(fileSize));
                                        holder.tvProgressBar.setProgress(progress);
                                        holder.tvProgressBar.setVisibility(View.GONE);
                                        holder.tvSpeed.setText(R.string.downloaded);
                                    }
                                    // The item is updated even when the row no longer shows it, so
                                    // that a later getView draws it as downloaded.
                                    videoList.get(position).setDownLoaded(true);//下载完成
                                    videoList.get(position).setDownloading(false);//已停止下载
                                }else if(cancel){//取消下载
                                    videoList.get(position).setSlelectCached(false);
                                    if(shown){
                                        holder.tvSpeed.setText(context.getString(R.string.cacheCenter));
                                    }
                                }else if (cached){//点击了缓存按钮
                                    videoList.get(position).setSlelectCached(true);
                                }else {//正在下载
                                    if(shown){
                                        if(holder.tvProgressBar.getVisibility() != View.VISIBLE){//如果被隐藏了
                                            holder.tvProgressBar.setVisibility(View.VISIBLE);
                                        }
                                        holder.tvProgressBar.setProgress(progress);
                                        //如果是主动选择的缓存，那么要显示速度
                                        if(videoList.get(position).isSlelectCached()){
                                            holder.tvSpeed.setText(FormatUtils.formatSpeed(downloadSpeed)+"/s");
                                        }
                                        // Shows downloaded bytes over total bytes, both run
                                        // through FormatUtils.formatSize.
                                        holder.tvFileSize.setText(FormatUtils.formatSize(pos)+"/"+FormatUtils.formatSize(fileSize));
                                    }
                                    // Storing pos and fileSize lets a later redraw work out the
                                    // progress percentage without a fresh report.
                                    videoList.get(position).setVideoDownLoadSize(pos);
                                    videoList.get(position).setDownloading(true);
                                    videoList.get(position).setVideoSize(fileSize);
                                }
                            }
                        });
                    }
                }
            });
        }
        try {
            // The cache button is hidden only when the item is valid and its saved isCacheList
            // flag is true. Invalid items always show it.
            holder.ibCache.setVisibility(videoList.get(position).isValid() && CacheStore.getBoolean(URLEncoder.encode(videoList.get(position).getVideoUrl(),"utf-8")+"isCacheList")
                    ? View.GONE : View.VISIBLE );
            if(!videoList.get(position).isValid()){//地址无效
                holder.tvSpeed.setText(R.string.invalid);//无效
                holder.tvProgressBar.setVisibility(View.GONE);
                holder.tvFileSize.setText("");
            }else {//地址有效
                if(videoList.get(position).isDownLoaded()){//已下载完成
                    holder.tvProgressBar.setVisibility(View.GONE);
                    holder.tvFileSize.setText(FormatUtils.formatSize(videoList.get(position).getVideoSize()));
                    holder.tvSpeed.setText(R.string.downloaded);
                }else {//没有下载完成
                    holder.tvProgressBar.setVisibility(View.VISIBLE);
                    // A size above zero means some progress was saved. Downloaded bytes are
                    // multiplied by 100 before dividing, in long arithmetic, so the percentage
                    // stays whole and does not overflow int. For example, 31457280 of 125829120
                    // bytes gives 25.
                    if(videoList.get(position).getVideoSize() > 0){//如果这个视频已经缓存过
                        holder.tvFileSize.setText(FormatUtils.formatSize(videoList.get(position).getVideoDownLoadSize())+"/"+FormatUtils.formatSize(videoList.get(position).getVideoSize()));
                        holder.tvProgressBar.setProgress((int) ((videoList.get(position).getVideoDownLoadSize()*100)/(videoList.get(position).getVideoSize())));
                        // While a download is running, the speed text is left for the task
                        // listener to fill in.
                        if(!videoList.get(position).isDownloading()){//当前没有在下载
                            holder.tvSpeed.setText(videoList.get(position).isSlelectCached() ? context.getString(R.string.pause) :
                                    context.getString(R.string.cacheCenter));
                        }
                    }else {
                        // 该视频没有缓存过
                        holder.tvSpeed.setText(videoList.get(position).isSlelectCached() ? context.getString(R.string.pause) :
                                context.getString(R.string.cacheCenter));
                        // With no saved size there is nothing to report, so the size text is
                        // cleared and the progress bar is hidden.
                        holder.tvFileSize.setText("");
                        holder.tvProgressBar.setVisibility(View.GONE);
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        // A new handler is attached on every getView call, so the position it captures always
        // matches the item currently drawn.
        holder.ibCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(!videoList.get(position).isValid()){//地址无效
                    ToastUtil.showToastFresh(context,context.getString(R.string.address_invalid));
                }else {
                    // 网络状态
                    switch (NetworkUtils.getNetworkType(context)) {
                        case -1: // 无网络
                            ToastUtil.showToastFresh(context, context.getString(R.string.no_network_unvaliable));
                            break;
                        // On mobile data, cacheVideo runs only after the dialog is confirmed. null
                        // is passed as the dialog's last argument.
                        case 0: // 移动网络，先弹出对话框，确认后再缓存
                            PermissionDialog.show((Activity) context, new PermissionDialog.PermissionCallback() {
                                @Override
                                public void onConfirm() {
                                    cacheVideo(holder, position);
                                }
                            }, null);
                            break;
                        case 1: // WiFi
                            cacheVideo(holder, position);
                            break;
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * Writes a fresh saved state for the item (in the cache list, total 0, not downloaded, start
     * 0, chosen for caching) before calling DownloadManager.addTask. The in-memory item is marked
     * as chosen for caching, and the cache button is hidden.
     */
    final void cacheVideo(ViewHolder holder, int position){

        try {
            CacheStore.putBoolean(URLEncoder.encode(videoList.get(position).getVideoUrl(),"utf-8")+"isCacheList",true);
            CacheStore.putLong(URLEncoder.encode(videoList.get(position).getVideoUrl(),"utf-8")+"totalPosition",0);
            CacheStore.putBoolean(URLEncoder.encode(videoList.get(position).getVideoUrl(),"utf-8")+"isDownLoaded",false);
            CacheStore.putLong(URLEncoder.encode(videoList.get(position).getVideoUrl(),"utf-8")+"startPosition",0);
            CacheStore.putBoolean(URLEncoder.encode(videoList.get(position).getVideoUrl(),"utf-8")+"isSlelectCached",true);

            DownloadManager.getInstance().addTask(videoList.get(position).getVideoUrl());
            // A null list means nothing has been saved yet, so a new list is started before the
            // item is appended and saved.
            ArrayList<DJmVideoItem> cacheList = CacheStore.getCacheList();
            if(cacheList == null){
                cacheList = new ArrayList<DJmVideoItem>();
            }
            cacheList.add(videoList.get(position));
            CacheStore.saveCacheList(cacheList);
            videoList.get(position).setSlelectCached(true);
            // The listener is registered only if addTask left a task for this URL in the manager's
            // task map.
            if(DownloadManager.getInstance().getTasks().get(videoList.get(position).getVideoUrl()) != null){
                DownloadManager.getInstance().getTasks().get(videoList.get(position).getVideoUrl()).addonLoadInfoListener(new DownloadTask.DownloadTaskListener() {
                    @Override
                    public void onLoadInfo(int taskId, int progress, long downloadSpeed, long pos, long fileSize, boolean finish, boolean cancel, boolean cached) {
                        if(DownloadManager.getInstance().getTasks().get(videoList.get(position).getVideoUrl()) != null){
                            ((Activity)context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // This listener writes to the holder on every report, without
                                    // the shown check used in getView's listener.
                                    if(finish){//下载完成
                                        holder.tvFileSize.setText(FormatUtils.formatSize(fileSize));
                                        holder.tvProgressBar.setProgress(progress);
                                        holder.tvProgressBar.setVisibility(View.GONE);
                                        holder.tvSpeed.setText(R.string.downloaded);
                                        videoList.get(position).setDownLoaded(true);//下载完成
                                        videoList.get(position).setDownloading(false);//已停止下载
                                    }else if(cancel){//取消下载
                                        videoList.get(position).setSlelectCached(false);
                                        holder.tvSpeed.setText(context.getString(R.string.cacheCenter));
                                    }else if (cached){//点击了缓存按钮
                                        videoList.get(position).setSlelectCached(true);
                                    }else {//正在下载
                                        if(holder.tvProgressBar.getVisibility() != View.VISIBLE){//如果被隐藏了
                                            holder.tvProgressBar.setVisibility(View.VISIBLE);
                                        }
                                        holder.tvProgressBar.setProgress(progress);
                                        //如果是主动选择的缓存，那么要显示速度
                                        if(videoList.get(position).isSlelectCached()){
                                            holder.tvSpeed.setText(FormatUtils.formatSpeed(downloadSpeed)+"/s");
                                        }
                                        holder.tvFileSize.setText(FormatUtils.formatSize(pos)+"/"+FormatUtils.formatSize(fileSize));
                                        videoList.get(position).setVideoDownLoadSize(pos);
                                        videoList.get(position).setDownloading(true);
                                        videoList.get(position).setVideoSize(fileSize);
                                    }
                                }
                            });
                        }
                    }
                });
            }


            // Hiding the button matches getView, which hides it for valid items once isCacheList
            // has been saved as true.
            holder.ibCache.setVisibility(View.GONE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Should be set before rows are drawn, since getView reads this field when it builds each row.
     */
    public void setOnImgOnclickListener(OnImgClickListener onImgClickListener){
        imgClickListener = onImgClickListener;
    }

    public interface OnImgClickListener{
        /**
         * Receives the adapter position of the tapped row. It is called only after the validity
         * and network checks in getView pass.
         */
        void onImageClick(int position);
    }
}
