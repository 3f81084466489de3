/*
 * Binds each QueryRecordData in a list to a row with two faces. The front shows a title, date,
 * mode, power, time and three fixed status texts. The back shows power, project and temperature
 * line charts, and a radio group chooses which one is visible. getView inflates a row once, keeps
 * its views in a PowerRecordViewHolder stored as the row's tag, and rebinds that holder for each
 * position. flipViews hides the shown face and rotates in the other one. The arrow buttons call
 * it, and every bind calls it to put the front back.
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
import com.dj.djmclient.ui.widget.LineChartViewItem_k16u_project;
import com.dj.djmclient.ui.widget.LineChartViewItem_k16u_temperature;
import com.dj.djmclient.ui.widget.LineChartView_k16u_power;
import com.google.gson.Gson;

import app.util.DateFormatter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class PowerRecordAdapter extends BaseAdapter {

    private Context context;
    /**
     * Stored by reference and read on each call, so changes to the caller's list appear the next
     * time rows are bound.
     */
    private List<QueryRecordData> records;

    public PowerRecordAdapter(Context context, List<QueryRecordData> records) {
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
        final PowerRecordViewHolder viewHolder;
        // Only a row with nothing to recycle is inflated and searched with findViewById; otherwise
        // the holder comes back from the tag.
        if (convertView == null) {
            viewHolder = new PowerRecordViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_power_record, null);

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
            // The layout ids do not follow the field names. The power chart is at
            // lcv_item_chart_work_state, the project chart at lcv_item_chart_temperature and the
            // temperature chart at lcv_item_chart_a.
            viewHolder.powerChart = (LineChartView_k16u_power) convertView.findViewById(R.id.lcv_item_chart_work_state);
            viewHolder.projectChart = (LineChartViewItem_k16u_project) convertView.findViewById(R.id.lcv_item_chart_temperature);
            viewHolder.temperatureChart = (LineChartViewItem_k16u_temperature) convertView.findViewById(R.id.lcv_item_chart_a);
            // A new row begins on its front face; flipViews needs exactly one face GONE to decide
            // which way to turn.
            viewHolder.frontLayout.setVisibility(View.VISIBLE);
            viewHolder.backLayout.setVisibility(View.GONE);

            // Both arrows call the same flip, so each tap alternates faces. The listeners capture
            // this holder, which stays with the row view when it is recycled, so they are attached
            // once.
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
            viewHolder = (PowerRecordViewHolder) convertView.getTag();
        }


        // If anything below throws, for example Gson on malformed JSON or Long.parseLong on a
        // non-numeric date or time, the trace is printed. The later fields are then skipped, so a
        // recycled row keeps values from its earlier record.
        try {
            // A recycled row can still be on its back. With front GONE, flipViews keeps its
            // argument order and shows the front again at zero duration.
            if (viewHolder.frontLayout.getVisibility() == View.GONE){
                flipViews(viewHolder.frontLayout, viewHolder.backLayout, 0);
            }

            // On a fresh row no change listener is attached yet, so chart visibility comes from
            // the layout. On a recycled row the previous bind's listener fires if the checked
            // button changes, and it shows the project chart.
            viewHolder.chartSwitch.check(R.id.radio_item_button_temperature);

            // Every series is a JSON array of Points. A null or empty string becomes an empty
            // list, so no chart gets null. The power chart takes its data through setShowItemData.
            String powerRecord = records.get(position).getPowerrecord();
            List<Points> powerPointList;
            if (!TextUtils.isEmpty(powerRecord)) {
                powerPointList = new Gson().fromJson(powerRecord, new TypeToken<List<Points>>(){}.getType());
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

            String data1 = records.get(position).getTemperaturerecord();
            List<Points> pointList1;
            if (!TextUtils.isEmpty(data1)) {
                pointList1 = new Gson().fromJson(data1, new TypeToken<List<Points>>(){}.getType());
            } else {
                pointList1 = new ArrayList<>();
            }
            viewHolder.temperatureChart.setData(pointList1);

            // Reattached on every bind. Each button shows one chart and hides the other two:
            // temperature shows the project chart, way shows the temperature chart and state shows
            // the power chart.
            viewHolder.chartSwitch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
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

            // The title is the machine code label followed by the record's verification value.
            String code = context.getString(R.string.machine_code) + records.get(position).getVerification();
            viewHolder.titleText.setText(code);

            // An empty date becomes "0", so parsing succeeds and formatDate receives 0.
            String date = records.get(position).getDate();
            if (TextUtils.isEmpty(date)) {
                date = "0";
            }
            viewHolder.dateText.setText(DateFormatter.formatDate(Long.parseLong(date)));

            // Values "1" to "4" choose their own labels, and any other non-empty value falls to
            // R.string.plus_q. Only a null or empty mode leaves modeText as a recycled row had it.
            if (records.get(position).getMode() != null && !records.get(position).getMode().equals("")) {
                String mode = records.get(position).getMode();
                if (mode.equals("1")) {
                    viewHolder.modeText.setText(R.string.rh);
                } else if (mode.equals("2")) {
                    viewHolder.modeText.setText(R.string.plus);
                } else if (mode.equals("3")) {
                    viewHolder.modeText.setText(R.string.custom);
                } else if (mode.equals("4")) {
                    viewHolder.modeText.setText(R.string.u_default);
                } else {
                    viewHolder.modeText.setText(R.string.plus_q);
                }
            }

            // A power of 300 would read "300w".
            viewHolder.powerText.setText(records.get(position).getPower() + "w");

            // Same fallback as the date: an empty time is parsed as 0 before formatHms.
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

        // After the swap, view1 is the GONE face that will be shown and view2 is the visible face
        // that will be hidden. For example, front VISIBLE and back GONE give view1 = back and
        // view2 = front.
        if (view1.getVisibility() != View.GONE){
            RelativeLayout temp = view1;
            view1 = view2;
            view2 = temp;
        }

        // The outgoing face rotates from 0 to 90 degrees and the incoming one from -90 to 0, so
        // the flip passes through edge-on.
        final ObjectAnimator showAnimator = ObjectAnimator.ofFloat(view1, "rotationY", -90, 0);
        final ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(view2, "rotationY", 0, 90);

        hideAnimator.setDuration(duration);
        showAnimator.setDuration(duration);

        // Final copies let the anonymous listener use the parameters that were reassigned above.
        final RelativeLayout finalView = view2;
        final RelativeLayout finalView1 = view1;
        // The incoming face starts turning only after the outgoing animation ends, and the
        // outgoing face is set GONE first so only one face is visible at a time. A face left at 90
        // degrees is reset by its show animator when it next appears.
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
     * Each row view keeps one instance in its tag, so rebinding a recycled row needs no
     * findViewById calls.
     */
    private class PowerRecordViewHolder {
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
        private LineChartView_k16u_power powerChart;
        private LineChartViewItem_k16u_project projectChart;
        private LineChartViewItem_k16u_temperature temperatureChart;
    }



}
