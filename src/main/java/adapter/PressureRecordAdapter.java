/*
 * Binds each QueryRecordData to a compact row showing client name, date, duration, and the mode
 * and pressure parsed from the record's JSON. Tapping the row's thumbnail opens a full-screen
 * popup with two charts. getView reuses rows through a PressureViewHolder on the view's tag.
 * showPopup builds a new PopupWindow on each call and keeps it and its views in fields, so only
 * the latest popup is tracked. Both the backdrop and the close icon dismiss it and clear that
 * field.
 */
package adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.DateFormatter;
import app.util.Logger;
import com.google.gson.reflect.TypeToken;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.record.bean.ModeAndPressureRecord;
import com.dj.djmclient.ui.record.bean.Points;
import com.dj.djmclient.ui.record.bean.QueryRecordData;
import com.dj.djmclient.ui.widget.LineChartViewItem_s520_pressure;
import com.dj.djmclient.ui.widget.LineChartViewItem_s520_program;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

public class PressureRecordAdapter extends BaseAdapter {

    /**
     * Kept as passed in, not copied; every adapter method indexes into it by position.
     */
    private List<QueryRecordData> mList;
    private Context mContext;
    /**
     * The popup currently tracked, or null once dismissed; showPopup and both dismiss handlers
     * read and reset it.
     */
    private PopupWindow mPopwindow = null;
    /**
     * These four views belong to the latest popup, and each showPopup call overwrites them.
     */
    private ConstraintLayout mCL;
    private LineChartViewItem_s520_pressure pressureChart;//压力图
    private LineChartViewItem_s520_program modeChart;//模式图
    private ImageView closeIv;


    public PressureRecordAdapter(Context context, List<QueryRecordData> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PressureViewHolder pressureViewHolder;
        // Inflate and look up children only when no row is offered for reuse; otherwise the holder
        // comes back from the tag.
        if (convertView == null) {
            pressureViewHolder = new PressureViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_pressure_record_item, null);

            pressureViewHolder.thumbnailIcon = convertView.findViewById(R.id.iv_thumbnail_pressure_record_item);
            pressureViewHolder.nameText = convertView.findViewById(R.id.tv_name_pressure_record_item);
            pressureViewHolder.dateText = convertView.findViewById(R.id.tv_date_chart_record_item);
            pressureViewHolder.modeText = convertView.findViewById(R.id.tv_mode_pressure_record_item);
            pressureViewHolder.pressureText = convertView.findViewById(R.id.tv_Pressure_pressure_record_item);
            pressureViewHolder.timeText = convertView.findViewById(R.id.tv_time_chart_record_item);

            convertView.setTag(pressureViewHolder);
        } else {
            pressureViewHolder = (PressureViewHolder) convertView.getTag();
        }

        try {
            String name = mList.get(position).getClientname();
            // A name of "0" is shown as empty text.
            if ("0".equals(name)) {
                name = "";
            }
            pressureViewHolder.nameText.setText(name);


            String date = mList.get(position).getDate();
            if ((TextUtils.isEmpty(date))) {
                date = "0";
            }
            pressureViewHolder.dateText.setText(DateFormatter.formatDate(Long.parseLong(date)));

            String time = mList.get(position).getTime();
            if ((TextUtils.isEmpty(time))) {
                time = "0";
            }
            // The time is prefixed by a localized label. An empty value is formatted as 0; a
            // non-numeric one throws and skips the rest of the row.
            pressureViewHolder.timeText.setText(mContext.getString(R.string.time) + DateFormatter.formatHms(Long.parseLong(time)));

            // Record parsing has its own try, so a malformed JSON string, caught as
            // JsonSyntaxException, leaves name, date and time already set. Mode, pressure and the
            // thumbnail listener are then not updated for this row.
            try {
                Gson gson = new Gson();
                String recordString = mList.get(position).getRecord();
                ModeAndPressureRecord modeAndPressureRecord = (ModeAndPressureRecord) gson.fromJson(recordString, new TypeToken<ModeAndPressureRecord>() {
                }.getType());
                // When Gson yields null, an empty record takes its place so the getters below can
                // be called.
                if (modeAndPressureRecord == null) {
                    modeAndPressureRecord = new ModeAndPressureRecord();
                }
                String modeStr = mContext.getString(R.string.mode);
                // The mode label stays bare when the record has no mode, while the pressure label
                // falls back to a trailing 0.
                if (!TextUtils.isEmpty(modeAndPressureRecord.getMode())) {
                    modeStr += modeAndPressureRecord.getMode();
                }
                pressureViewHolder.modeText.setText(modeStr);
                String pressureStr = mContext.getString(R.string.pressure) + "0";
                if (!TextUtils.isEmpty(modeAndPressureRecord.getPressure())) {
                    pressureStr = mContext.getString(R.string.pressure) + modeAndPressureRecord.getPressure();
                }
                pressureViewHolder.pressureText.setText(pressureStr);


                // A final copy is needed for the anonymous listener. Each binding replaces the
                // thumbnail listener, so a reused row opens the charts of its current record.
                final ModeAndPressureRecord finalRecord = modeAndPressureRecord;
                pressureViewHolder.thumbnailIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopup(finalRecord.getPressureRecord(), finalRecord.getModeRecord());
                    }
                });
            } catch (JsonSyntaxException e) {
                Logger.logDebug("TAG", "操作记录record字段解析异常");
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }


    private void showPopup(List<Points> pressureRecord, List<Points> modeRecord) {
        try {
            // 获取自定义布局文件的视图
            final View popupWindow = LayoutInflater.from(mContext).inflate(R.layout.layout_pressure_record_item_popup_window, null);
            // Any popup still showing is dismissed first, so only one is on screen, and a fresh
            // PopupWindow is then built.
            if (mPopwindow != null && mPopwindow.isShowing()) {
                mPopwindow.dismiss();
                mPopwindow = null;
            }
            mPopwindow = new PopupWindow(mContext);
            // 设置PopwindowView
            mPopwindow.setContentView(popupWindow);
            // 设置背景色
            ColorDrawable dw = new ColorDrawable(mContext.getResources().getColor(R.color.color_d9000000));
            mPopwindow.setBackgroundDrawable(dw);

            mCL = popupWindow.findViewById(R.id.cl_pressure_record_item_popup_window);
            pressureChart = popupWindow.findViewById(R.id.cl_pressure_line_chart_pressure_record_item_popup_window);
            modeChart = popupWindow.findViewById(R.id.cl_program_line_chart_pressure_record_item_popup_window);
            closeIv = popupWindow.findViewById(R.id.iv_close_pressure_record_item_popup_window);
            // Tapping the backdrop container or the close icon dismisses the popup and clears the
            // tracked field.
            mCL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPopwindow != null && mPopwindow.isShowing()) {
                        mPopwindow.dismiss();
                        mPopwindow = null;
                    }
                }
            });
            closeIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPopwindow != null && mPopwindow.isShowing()) {
                        mPopwindow.dismiss();
                        mPopwindow = null;
                    }
                }
            });

            // The two point lists come straight from the parsed record and are not checked here.
            pressureChart.setData(pressureRecord);
            modeChart.setData(modeRecord);


            // Full-screen size, placed at bottom centre with no offset.
            mPopwindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopwindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopwindow.showAtLocation(popupWindow, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } catch (Exception e) {
            // Any failure while building or showing the popup is only printed.
            e.printStackTrace();
        }
    }

    /**
     * Static holder for one row's child views, stored in the row's tag.
     */
    private static class PressureViewHolder {

        private ImageView thumbnailIcon;
        private TextView nameText;
        private TextView dateText;
        private TextView modeText;
        private TextView pressureText;
        private TextView timeText;
    }

}
