/*
 * Backs a list of cached videos, one row per DJmVideoItem, showing a cover, a name, download
 * progress, a start/pause button and an edit-mode check button. getView rebinds a recycled row
 * from its item's flags and sizes. It gives the start/pause button a CacheToggleListener and
 * attaches a RefreshProgressListener to the item's download task so live updates reach the row.
 * The item list is shared with those listeners and the progress runnables, which write sizes and
 * flags back into it for getView to read on the next redraw. checkAll, setEditMode and
 * deleteSelected change items in bulk and then call notifyDataSetChanged.
 */
package com.dj.djmclient.ui.video.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.Logger;

import com.bumptech.glide.Glide;
import com.dj.djmclient.R;
import com.dj.djmclient.ui.video.bean.DJmVideoItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import download.CacheStore;
import download.DownloadManager;
import download.DownloadTask;
import download.FileUtils;
import download.FormatUtils;

public class DjmVideoCacheListAdapter extends BaseAdapter {

    /**
     * Used for inflating, string lookups and Glide. The listeners cast it to Activity to post work
     * to the UI thread, so it must be an Activity.
     */
    Context context;

    /**
     * Package-visible so the click and progress classes can index it by position. When it is null,
     * getCount returns 0 and checkAll and setEditMode do nothing.
     */
    ArrayList<DJmVideoItem> items;

    private OnImgClickListener imgClickListener;

    /**
     * True when every item is checked. checkAll sets it, and the row click handler recomputes it
     * so the all-check listener is told only about real changes.
     */
    private boolean allChecked;

    private OnAllCheckChangeListener allCheckChangeListener;

    OnCheckedChangeListener checkedChangeListener;

    public DjmVideoCacheListAdapter(Context context, ArrayList<DJmVideoItem> items) {
        this.context = context;
        this.items = items;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row reuses the ViewHolder stored as its tag, and a new row is inflated and
        // tagged. Every view state below must therefore be set on both paths.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(2131493024, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        convertView.setOnClickListener(null);
        if (holder.ibCache != null && holder.ibShare != null) {
            holder.ibCache.setVisibility(View.GONE);
            holder.ibShare.setVisibility(View.GONE);
        }
        if (items.get(position).getVideoName() != null) { // 视频名称
            holder.tvVideoName.setText(items.get(position).getVideoName());
        }
        // The click handler reports the position captured at bind time.
        if (imgClickListener != null) {
            holder.imgVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgClickListener.onImgClick(position);
                }
            });
        }
        // A non-empty cover URL is loaded with Glide. Otherwise a built-in image is picked by
        // group id 1 to 5, and any other id leaves the image as it was.
        if (!TextUtils.isEmpty(items.get(position).getVideoCover())) {
            // 视频封面
            Glide.with(context).load(items.get(position).getVideoCover()).into(holder.imgVideo);
        } else {
            switch (items.get(position).getGroupId()) {

                case 1:
                    holder.imgVideo.setImageResource(2131231383);
                    break;
                case 2:
                    holder.imgVideo.setImageResource(2131231390);
                    break;
                case 3:
                    holder.imgVideo.setImageResource(2131231394);
                    break;
                case 4:
                    holder.imgVideo.setImageResource(2131231392);
                    break;
                case 5:
                    holder.imgVideo.setImageResource(2131231396);
                    break;
            }
        }

        // Downloaded items hide the start/pause button; the icon follows the cached-selection
        // flag.
        holder.cbStart.setVisibility(items.get(position).isDownLoaded() ? View.GONE : View.VISIBLE);
        holder.cbStart.setImageResource(items.get(position).isSlelectCached() ? 2131231364 : 2131231365);
        // A new toggle listener is made on each bind so it carries this row's current position and
        // holder.
        holder.cbStart.setOnClickListener(new CacheToggleListener(this, position, holder));

        // 重新绑定下载进度监听
        if (DownloadManager.getInstance().getTasks()
                .get(items.get(position).getVideoUrl()) != null) {
            ((DownloadTask) DownloadManager.getInstance().getTasks()
                    .get(items.get(position).getVideoUrl()))
                    .addonLoadInfoListener(new RefreshProgressListener(this, position, holder));
        }

        if (items.get(position).isDownLoaded()) {
            holder.tvProgressBar.setVisibility(View.GONE);
            holder.tvFileSize.setText(FormatUtils.formatSize(items.get(position).getVideoSize()));
            holder.tvSpeed.setText(2131820712);
        } else {
            Logger.logDebug("设置状态", "是视频大小" + items.get(position).getVideoSize());
            holder.tvProgressBar.setVisibility(View.VISIBLE);
            // The percent comes from the stored sizes and is computed in long before the int cast.
            // For example, 30,000,000 * 100 / 120,000,000 = 25. A size of 0 or less skips the
            // division and shows empty size text and 0 progress.
            if (items.get(position).getVideoSize() > 0) {
                holder.tvFileSize.setText(FormatUtils.formatSize(items.get(position).getVideoDownLoadSize()) + "/" + FormatUtils
                        .formatSize(items.get(position).getVideoSize()));
                holder.tvProgressBar.setProgress((int) (items.get(position).getVideoDownLoadSize() * 100 / items.get(position).getVideoSize()));
                // While a download is running the progress runnables own tvSpeed, so the status
                // text is written only when it is not.
                if (!items.get(position).isDownloading()) {
                    Logger.logDebug("设置状态", "是视频大小" + "isDownloading" + items.get(position).isSlelectCached());
                    holder.tvSpeed
                            .setText(items.get(position).isSlelectCached() ? context.getString(2131820595) : context
                                    .getString(2131820751));
                }
            } else {
                holder.tvSpeed
                        .setText(items.get(position).isSlelectCached() ? context.getString(2131820595) : context
                                .getString(2131820751));
                holder.tvFileSize.setText("");
                holder.tvProgressBar.setProgress(0);
            }
        }
        holder.cbEdit.setVisibility(items.get(position).isEditors() ? View.VISIBLE : View.GONE);
        holder.cbEdit.setBackgroundResource(items.get(position).isChecked() ?
                2131231216 :
                2131231215);
        ViewHolder clickHolder = holder;
        holder.cbEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles this item's check and keeps allChecked consistent. Unchecking while all
                // were checked clears allChecked and reports false. Checking while not all were
                // checked rescans the list and reports true only if no item is still unchecked.
                // For example, with 3 items of which 2 are checked, checking the third reports
                // true. Other transitions report nothing.
                items.get(position).setChecked(!items.get(position).isChecked());
                clickHolder.cbEdit.setBackgroundResource(items.get(position).isChecked() ?
                        2131231216 :
                        2131231215);
                if (allCheckChangeListener != null) {
                    // 全选时 点击其中一个 取消时，全选取消
                    if (!items.get(position).isChecked() && allChecked) {
                        allChecked = false;
                        allCheckChangeListener.onAllCheckChanged(allChecked);
                    }
                    // 未全选时 点击其中一个选中，判断全选是否选中
                    else if (items.get(position).isChecked() && !allChecked) {
                        allChecked = true;
                        for (int i = 0; i < items.size(); i++) {
                            if (!items.get(i).isChecked()) {
                                allChecked = false;
                                break;
                            }
                        }
                        if (allChecked) {
                            allCheckChangeListener.onAllCheckChanged(allChecked);
                        }
                    }
                }
            }
        });

        return convertView;
    }

    // 删除选中的item
    public void deleteSelected() {
        // For each checked item, the download task is removed by URL and the cache file at
        // DownloadTask.cachePath plus the encoded name is deleted. Its stored positions and flags
        // are reset only when the deletion succeeds. The item leaves the list even if the file was
        // not deleted, but not if encoding throws.
        ArrayList<DJmVideoItem> selectedItems = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isChecked()) {
                DownloadManager.getInstance().removeTask(items.get(i).getVideoUrl());
                try {
                    String name = URLEncoder.encode(items.get(i).getVideoUrl(), "utf-8");
                    // 计算文件路径
                    String videoFilePath = DownloadTask.cachePath + name;
                    if (FileUtils.deleteFile(videoFilePath)) {
                        // These keys use the same encoded-URL prefix that the toggle paths use for
                        // isSlelectCached.
                        CacheStore.putLong(name + "startPosition", 0L);
                        CacheStore.putLong(name + "totalPosition", 0L);
                        CacheStore.putBoolean(name + "isDownLoaded", false);
                        CacheStore.putBoolean(name + "isCacheList", false);
                        CacheStore.putBoolean(name + "isSlelectCached", false);
                    }
                    selectedItems.add(items.get(i));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        // Removal waits until after the loop so indices stay valid while scanning. The shorter
        // list is then saved and the rows redrawn.
        items.removeAll(selectedItems);
        CacheStore.saveCacheList(items);
        notifyDataSetChanged();//跟新数据
    }

    // 全选/全不选
    public void checkAll(boolean checked) {
        if (items != null) {
            // Setting allChecked here keeps the row click logic in step with the bulk change.
            allChecked = checked;
            for (DJmVideoItem item : items) {
                item.setChecked(checked);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Turning edit mode off also unchecks every item; turning it on keeps existing checks.
     */
    public void setEditMode(boolean e) {
        if (items != null) {
            for (DJmVideoItem item : items) {
                item.setEditors(e);
                if (!e) {
                    item.setChecked(e);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Holds one row's views, filled by ButterKnife.bind and stored as the row's tag so recycled
     * rows can reuse it.
     */
    class ViewHolder {
        @BindView(R.id.icon_user)
        Button cbEdit;

        /**
         * 视频封面
         */
        @BindView(R.id.img_video)
        ImageView imgVideo;
        /**
         * 视频标题
         */
        @BindView(R.id.tv_video_name)
        TextView tvVideoName;

        @BindView(R.id.ib_cache)
        ImageButton ibCache;

        @BindView(R.id.ib_share)
        ImageButton ibShare;
        /**
         * 开始暂停
         */
        @BindView(R.id.cb_start)
        ImageButton cbStart;
        /**
         * 下载速度/下载状态
         */
        @BindView(R.id.tv_speed)
        TextView tvSpeed;
        @BindView(R.id.tv_file_size)
        TextView tvFileSize;
        @BindView(R.id.tv_progress_bar)
        ProgressBar tvProgressBar;

        public ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an item's id changes when earlier items are deleted.
        return position;
    }

    /**
     * The listeners read items through the adapter, so they see the new list, but their stored
     * positions index into it unchanged.
     */
    public void setItems(ArrayList<DJmVideoItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnAllCheckChangeListener(OnAllCheckChangeListener listener) {
        this.allCheckChangeListener = listener;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    public void setOnImgOnclickListener(OnImgClickListener listener) {
        imgClickListener = listener;
    }

    public interface OnAllCheckChangeListener {
        void onAllCheckChanged(boolean allChecked);
    }

    public interface OnImgClickListener {
        void onImgClick(int position);
    }

    /**
     * Called with the video URL and the new cached-selection flag by the toggle and confirm paths.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(String url, boolean checked);
    }
}
