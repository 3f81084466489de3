/*
 * Feeds test score records to a list. Each row shows the date part of the record's time, the
 * operator id and the score, on backgrounds that alternate between color_white and color_cccccc.
 * addRecords appends records and setRecords replaces the whole list; both refresh the list. Rows
 * reuse a ViewHolder kept in the view's tag.
 */
package com.dj.djmclient.ui.cww.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.test.bean.TestRecordData;

import java.util.ArrayList;
import java.util.List;

public class DjmMainTestScoreAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount is 0 until records are added or set.
     */
    private List<TestRecordData> records = new ArrayList<>();
    private Context context;

    public DjmMainTestScoreAdapter(Context context) {
        this.context = context;
    }

    public void addRecords(List<TestRecordData> records) {
        // Appends to whichever list is held, which after setRecords is the caller's own list.
        this.records.addAll(records);
        notifyDataSetChanged();
    }

    public void setRecords(List<TestRecordData> records) {
        // Keeps the caller's list itself rather than a copy, so the caller's later changes show
        // after the next refresh.
        this.records = records;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled view brings its holder in the tag; a new row is inflated without being
        // attached to the parent and then tagged.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_cww_main_score_list, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        // Even positions get color_white and odd ones color_cccccc, so row 0 is white and row 1 is
        // color_cccccc.
        view.setBackgroundColor(context.getResources().getColor(i % 2 == 0 ? R.color.color_white : R.color.color_cccccc));
        if (records != null) {
            // A position past the end of the list gets blank text instead of a record.
            if (i > records.size() - 1) {
                holder.date.setText("");
                holder.jobNumber.setText("");
                holder.score.setText("");
            } else {
                String date = records.get(i).getTime();
                // Only the text before the first space is shown as the date, so the time must
                // contain a space or substring is called with -1 and throws.
                int index = date.indexOf(" ");
                holder.date.setText(date.substring(0, index));
                holder.jobNumber.setText(records.get(i).getOpid());
                holder.score.setText(records.get(i).getScore());
            }
        } else {
            holder.date.setText("");
            holder.jobNumber.setText("");
            holder.score.setText("");
        }

        return view;
    }

    /**
     * Holds one row's three TextViews, bound once when the row is inflated.
     */
    class ViewHolder {
        @BindView(R.id.tv_date)
        TextView date;
        @BindView(R.id.tv_job_number)
        TextView jobNumber;
        @BindView(R.id.tv_score)
        TextView score;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
