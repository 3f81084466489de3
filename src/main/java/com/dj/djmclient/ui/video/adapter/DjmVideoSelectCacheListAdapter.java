/*
 * Shows a list of DJmVideoItem rows, each with a cover image, a name, a remark and a marker that
 * is visible only while the item is selected. getView reuses row views through a ViewHolder kept
 * in the view's tag. Tapping a row flips the item's selected flag in the shared list, reports the
 * new state to the registered listener and updates the marker at once. The flags live in the items
 * themselves, so getItems hands the caller the current selection. The listener must be set before
 * rows are built, because getView attaches the click handler only when a listener exists.
 */
package com.dj.djmclient.ui.video.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dj.djmclient.ui.video.bean.DJmVideoItem;

import java.util.ArrayList;

public class DjmVideoSelectCacheListAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list, stored without copying. getCount treats null as empty, but getView and
     * getItem index into it directly.
     */
    private ArrayList<DJmVideoItem> items;

    private OnItemOnclickListener listener;

    public DjmVideoSelectCacheListAdapter(Context context, ArrayList<DJmVideoItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * ButterKnife.bind fills the four fields from the row view using the ids in the annotations.
     */
    class ViewHolder {
        @BindView(2131297731)
        ImageView imgVideo;

        @BindView(2131297732)
        ImageView imgDownLoad;

        @BindView(2131297733)
        TextView tvVideoName;

        @BindView(2131297734)
        TextView tvVideoRemark;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final int positons = position;
        // Recycled rows already carry their holder in the tag set below, so the view lookups run
        // once per row view, not once per bind.
        if (null != convertView) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // Passing parent with false applies the parent's layout params but leaves attaching
            // the row to the list.
            convertView = LayoutInflater.from(context).inflate(2131493026, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        if (null != listener) {
            // Each bind replaces the row's handler, so a recycled row toggles the item at its
            // current position. Example: tapping row 2 whose item is unselected sets the flag to
            // true, calls onItemChecked(2, true) and shows the marker.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    items.get(positons).setSlelectCached(!items.get(positons).isSlelectCached());
                    listener.onItemChecked(positons, items.get(positons).isSlelectCached());
                    holder.imgDownLoad.setVisibility(items.get(positons).isSlelectCached() ? View.VISIBLE : View.GONE);
                }
            });
        }

        // Set on every bind because a recycled row may still show the marker state of the item it
        // showed before.
        holder.imgDownLoad.setVisibility(items.get(positons).isSlelectCached() ? View.VISIBLE : View.GONE);

        // A null name leaves whatever text the recycled row already had.
        if (null != items.get(position).getVideoName()) {
            holder.tvVideoName.setText(items.get(position).getVideoName());
        }
        if (!TextUtils.isEmpty(items.get(position).getVideoCover())) {
            Glide.with(context).load(items.get(position).getVideoCover()).into(holder.imgVideo);
        } else {
            // no cover: fall back to the placeholder image of the video's group
            int groupId = items.get(position).getGroupId();
            // Only group ids 1 to 5 have a placeholder; any other id keeps the image the recycled
            // row already showed.
            switch (groupId) {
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
                default:
                    break;
            }
        }
        // A null remark becomes an empty string, so text from a previous item is cleared.
        holder.tvVideoRemark.setText(items.get(position).getRemark() == null ? "" : items.get(position).getRemark());

        return convertView;
    }

    public ArrayList<DJmVideoItem> getItems(){
        return items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids change when the list is reordered.
        return i;
    }

    public void setOnItemOnclickListener(OnItemOnclickListener l) {
        this.listener = l;
    }

    /**
     * Called after a tap, with the row position and the item's new selected state.
     */
    public interface OnItemOnclickListener {
        void onItemChecked(int pos, boolean isChecked);
    }
}
