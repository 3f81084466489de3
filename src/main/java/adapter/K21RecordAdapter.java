/*
 * Binds each QueryRecordData in a list to a row with two faces. The front shows a title, date,
 * mode, power, time and three fixed status texts. The back shows three line charts, and a radio
 * group chooses which one is visible. getView inflates a row once, keeps its views in a
 * K21RecordViewHolder stored as the row's tag, and rebinds that holder for every position the list
 * asks for. flipViews hides the face that is shown and rotates in the other one. The arrow buttons
 * call it, and each bind calls it to return the row to its front.
 */
package adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.record.bean.Points;
import com.dj.djmclient.ui.record.bean.QueryRecordData;
import com.dj.djmclient.ui.widget.LineChartViewItem_k21_project;
import com.dj.djmclient.ui.widget.LineChartViewItem_k21_temperature;
import com.dj.djmclient.ui.widget.LineChartView_k21_power;
import com.google.gson.Gson;

import app.util.DateFormatter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class K21RecordAdapter extends BaseAdapter {

    private Context context;
    /**
     * Stored as given and not copied, and read on every call, so changes to the caller's list
     * appear the next time rows are bound.
     */
    private List<QueryRecordData> records;

    public K21RecordAdapter(Context context, List<QueryRecordData> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int i) {
        return records.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final K21RecordViewHolder viewHolder;
        // Inflation and view lookup happen only when no recycled row is offered; otherwise the
        // holder saved in the row's tag is reused.
        if (convertView == null) {
            viewHolder = new K21RecordViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_k21_record, null);

            viewHolder.frontLayout = (RelativeLayout) convertView.findViewById(R.id.rl_front);
            viewHolder.backLayout = (RelativeLayout) convertView.findViewById(R.id.rl_back);
            viewHolder.leftButton = (ImageView) convertView.findViewById(R.id.iv_left);
            viewHolder.rightButton = (ImageView) convertView.findViewById(R.id.iv_right);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.tv_item_device_title);
            viewHolder.dateText = (TextView) convertView.findViewById(R.id.tv_item_date);

            viewHolder.modeText = (TextView) convertView.findViewById(R.id.tv_item_lock);
            viewHolder.powerText = (TextView) convertView.findViewById(R.id.tv_item_power);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_item_heat);
            viewHolder.valueText = (TextView) convertView.findViewById(R.id.tv_item_water_level);
            viewHolder.labelText = (TextView) convertView.findViewById(R.id.tv_item_drain_status);
            viewHolder.statusText = (TextView) convertView.findViewById(R.id.tv_item_way);
            viewHolder.chartSwitch = (RadioGroup) convertView.findViewById(R.id.rg_chart_switch);
            viewHolder.powerChart = (LineChartView_k21_power) convertView.findViewById(R.id.lcv_item_chart_k21_power);
            viewHolder.projectChart = (LineChartViewItem_k21_project) convertView.findViewById(R.id.lcv_item_chart_k21_project);
            viewHolder.temperatureChart = (LineChartViewItem_k21_temperature) convertView.findViewById(R.id.lcv_item_chart_k21_temperature);

            // A new row starts on its front face; flipViews needs exactly one face to be GONE to
            // choose which way to turn.
            viewHolder.frontLayout.setVisibility(View.VISIBLE);
            viewHolder.backLayout.setVisibility(View.GONE);

            // Both buttons flip the same pair, so each tap alternates faces. The listeners capture
            // this holder, which stays with the row view when it is recycled, so setting them once
            // is enough.
            viewHolder.leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    flipViews(viewHolder.frontLayout, viewHolder.backLayout, 0);
                }
            });

            viewHolder.rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    flipViews(viewHolder.frontLayout, viewHolder.backLayout, 0);
                }
            });

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (K21RecordViewHolder) convertView.getTag();
        }

        // An exception anywhere below, such as malformed JSON in Gson or a non-numeric date or
        // time in Long.parseLong, is printed and the later fields are skipped. A recycled row then
        // keeps the values of the record it showed before.
        try {
            // A recycled row may still show its back. With front GONE, flipViews keeps the
            // argument order and brings the front back, with zero duration.
            if (viewHolder.frontLayout.getVisibility() == View.GONE){
                flipViews(viewHolder.frontLayout, viewHolder.backLayout, 0);
            }

            // On a new row no change listener is attached yet, so this check leaves chart
            // visibility to the layout. On a recycled row the previous bind's listener reacts if
            // the checked button changes, and it shows the project chart.
            viewHolder.chartSwitch.check(R.id.radio_item_button_temperature);

            // Each series is a JSON array of Points. A null or empty string becomes an empty list,
            // so every chart receives a non-null list.
            final String powerData = records.get(position).getPowerrecord();
            List<Points> powerPointList;
            if (!TextUtils.isEmpty(powerData)) {
                powerPointList = new Gson().fromJson(powerData, new TypeToken<List<Points>>(){}.getType());
            } else {
                powerPointList = new ArrayList<>();
            }
            viewHolder.powerChart.setShowItemData(powerPointList);

            final String data = records.get(position).getRecord();
            List<Points> pointList;
            if (!TextUtils.isEmpty(data)) {
                pointList = new Gson().fromJson(data, new TypeToken<List<Points>>(){}.getType());
            } else {
                pointList = new ArrayList<>();
            }
            viewHolder.projectChart.setData(pointList);

            final String data1 = records.get(position).getTemperaturerecord();
            List<Points> pointList1;
            if (!TextUtils.isEmpty(data1)) {
                pointList1 = new Gson().fromJson(data1, new TypeToken<List<Points>>(){}.getType());
            } else {
                pointList1 = new ArrayList<>();
            }
            viewHolder.temperatureChart.setData(pointList1);

            // Set again on every bind. Each button shows exactly one chart: temperature shows the
            // project chart, way shows the temperature chart and state shows the power chart.
            viewHolder.chartSwitch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    switch (i) {
                        case R.id.radio_item_button_temperature:
                            viewHolder.powerChart.setVisibility(View.GONE);
                            viewHolder.projectChart.setVisibility(View.VISIBLE);
                            viewHolder.temperatureChart.setVisibility(View.GONE);
                            break;
                        case R.id.radio_item_button_way:
                            viewHolder.powerChart.setVisibility(View.GONE);
                            viewHolder.projectChart.setVisibility(View.GONE);
                            viewHolder.temperatureChart.setVisibility(View.VISIBLE);
                            break;
                        case R.id.radio_item_button_state:
                            viewHolder.powerChart.setVisibility(View.VISIBLE);
                            viewHolder.projectChart.setVisibility(View.GONE);
                            viewHolder.temperatureChart.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                }
            });

            String code = context.getString(R.string.machine_code) + records.get(position).getVerification();
            viewHolder.titleText.setText(code);

            // An empty date is replaced by "0", so Long.parseLong does not throw and formatDate
            // receives 0.
            String date = records.get(position).getDate();
            if (TextUtils.isEmpty(date)) {
                date = "0";
            }
            viewHolder.dateText.setText(DateFormatter.formatDate(Long.parseLong(date)));

            // Only the values "1" to "4" set a label. A null, empty or other value leaves modeText
            // as it was, which on a recycled row is the earlier record's mode.
            if (records.get(position).getMode() != null && !records.get(position).getMode().equals("")) {
                String mode = records.get(position).getMode();
                if (mode.equals("1")) {
                    viewHolder.modeText.setText(R.string.rh_b);
                } else if (mode.equals("2")) {
                    viewHolder.modeText.setText(R.string.plus_b);
                } else if (mode.equals("3")) {
                    viewHolder.modeText.setText(R.string.custom);
                } else if (mode.equals("4")) {
                    viewHolder.modeText.setText(R.string.u_default);
                }
            }

            // A power of 300 would show as "300w".
            viewHolder.powerText.setText(records.get(position).getPower() + "w");

            // Same fallback as the date: an empty time is formatted as 0.
            String time = records.get(position).getTime();
            if (TextUtils.isEmpty(time)) {
                time = "0";
            }
            viewHolder.timeText.setText(DateFormatter.formatHms(Long.parseLong(time)));

            // These three texts are fixed and do not depend on the record.
            viewHolder.valueText.setText(""+99);
            viewHolder.labelText.setText(context.getString(R.string.value));
            viewHolder.statusText.setText(R.string.good);
        } catch (Exception e){
            e.printStackTrace();
        }

        return convertView;
    }



    /**
     * Flips from the visible layout to the hidden one by rotating around the Y axis.
     */
    private void flipViews(RelativeLayout view1, RelativeLayout view2, long duration) {

        // After this swap, view1 is the GONE face to show and view2 is the visible face to hide.
        // For example, front VISIBLE and back GONE give view1 = back and view2 = front, so the row
        // turns to its back.
        if (view1.getVisibility() != View.GONE){
            RelativeLayout temp = view1;
            view1 = view2;
            view2 = temp;
        }

        // The hidden face turns from 0 to 90 degrees, then the shown face turns from -90 to 0, so
        // the pair passes through edge-on like one card.
        final ObjectAnimator showAnimator = ObjectAnimator.ofFloat(view1, "rotationY", -90, 0);
        final ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(view2, "rotationY", 0, 90);

        hideAnimator.setDuration(duration);
        showAnimator.setDuration(duration);

        // Final copies are needed because the anonymous listener cannot capture the reassigned
        // parameters.
        final RelativeLayout finalView = view2;
        final RelativeLayout finalView1 = view1;
        // The show animation starts only when the hide animation ends, and the old face is set
        // GONE first so only one face is visible at a time. A face left at 90 degrees is reset by
        // its own show animator the next time it is shown.
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finalView.setVisibility(View.GONE);
                showAnimator.start();
                finalView1.setVisibility(View.VISIBLE);
            }
        });

        hideAnimator.start();
    }

    /**
     * One instance lives in each row view's tag, so recycled rows skip findViewById.
     */
    private class K21RecordViewHolder {
        private RelativeLayout frontLayout;
        private RelativeLayout backLayout;
        private ImageView leftButton;
        private ImageView rightButton;
        private TextView titleText;
        private TextView dateText;

        private TextView modeText;
        private TextView powerText;
        private TextView timeText;
        private TextView valueText;
        private TextView labelText;
        private TextView statusText;
        private RadioGroup chartSwitch;
        private LineChartView_k21_power powerChart;
        private LineChartViewItem_k21_project projectChart;
        private LineChartViewItem_k21_temperature temperatureChart;
    }



}
