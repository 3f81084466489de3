/*
 * Binds each QueryRecordData in a list to a row with two faces. The front shows a title, date,
 * level numeral, project label, vacuum percentage, time and three fixed status texts. The back
 * shows three line charts, and a radio group chooses which one is visible. getView inflates a row
 * once, keeps its views in a K23RecordViewHolder stored as the row's tag, and rebinds that holder
 * for every position. flipViews hides the face that is shown and rotates in the other one. The
 * arrow buttons call it, and each bind calls it to return the row to its front.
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
import com.dj.djmclient.ui.widget.LineChartViewItem_k23_flow;
import com.dj.djmclient.ui.widget.LineChartViewItem_k23_project;
import com.dj.djmclient.ui.widget.LineChartViewItem_k23_vacuum;
import com.google.gson.Gson;

import app.util.DateFormatter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class K23RecordAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept as the caller's own list, not a copy, and read on every call, so edits to it show when
     * rows are next bound.
     */
    private List<QueryRecordData> records;

    public K23RecordAdapter(Context context, List<QueryRecordData> records) {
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
        final K23RecordViewHolder viewHolder;
        // Views are looked up only for a newly inflated row; a recycled row gets its holder back
        // from the tag set below.
        if (convertView == null) {
            viewHolder = new K23RecordViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_k23_record, null);

            viewHolder.frontLayout = (RelativeLayout) convertView.findViewById(R.id.rl_front);
            viewHolder.backLayout = (RelativeLayout) convertView.findViewById(R.id.rl_back);
            viewHolder.leftButton = (ImageView) convertView.findViewById(R.id.iv_left);
            viewHolder.rightButton = (ImageView) convertView.findViewById(R.id.iv_right);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.tv_item_device_title);
            viewHolder.dateText = (TextView) convertView.findViewById(R.id.tv_item_date);
            viewHolder.levelText = (TextView) convertView.findViewById(R.id.tv_item_level);
            viewHolder.projectText = (TextView) convertView.findViewById(R.id.tv_item_project);
            viewHolder.vacuumText = (TextView) convertView.findViewById(R.id.tv_item_vacuum);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_item_heat);
            viewHolder.valueText = (TextView) convertView.findViewById(R.id.tv_item_water_level);
            viewHolder.labelText = (TextView) convertView.findViewById(R.id.tv_item_drain_status);
            viewHolder.statusText = (TextView) convertView.findViewById(R.id.tv_item_way);

            viewHolder.chartSwitch = (RadioGroup) convertView.findViewById(R.id.rg_chart_switch);
            viewHolder.flowChart = (LineChartViewItem_k23_flow) convertView.findViewById(R.id.lcv_item_chart_k23_flow);
            viewHolder.vacuumChart = (LineChartViewItem_k23_vacuum) convertView.findViewById(R.id.lcv_item_chart_k23_vacuum);
            viewHolder.projectChart = (LineChartViewItem_k23_project) convertView.findViewById(R.id.lcv_item_chart_k23_project);

            // A fresh row starts on its front. flipViews depends on exactly one of the two faces
            // being GONE.
            viewHolder.frontLayout.setVisibility(View.VISIBLE);
            viewHolder.backLayout.setVisibility(View.GONE);

            // Each arrow toggles between the faces, because flipViews picks the direction from
            // current visibility. The listeners capture this holder, which belongs to the row view
            // for its whole life, so they survive recycling.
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
            viewHolder = (K23RecordViewHolder) convertView.getTag();
        }

        // Any exception below, for example malformed JSON in Gson, a non-numeric date or time, or
        // a null project or level, is printed. The remaining fields are then skipped, so a
        // recycled row keeps what its earlier record set.
        try {
            // A recycled row may have been left on its back. With front GONE, flipViews shows the
            // front and hides the back at zero duration.
            if (viewHolder.frontLayout.getVisibility() == View.GONE) {
                flipViews(viewHolder.frontLayout, viewHolder.backLayout, 0);
            }

            // This check and the flow check further down both run before this bind's listener is
            // attached.
            viewHolder.chartSwitch.check(R.id.radio_item_button_level);
            // The mode, location and program strings are JSON arrays of Points for the flow,
            // vacuum and project charts. A null or empty string becomes an empty list, so each
            // chart gets a non-null list.
            String mode = records.get(position).getMode();
            ArrayList<Points> modes;
            if (!TextUtils.isEmpty(mode)) {
                modes = new Gson().fromJson(mode, new TypeToken<ArrayList<Points>>() {
                }.getType());
            } else {
                modes = new ArrayList<>();
            }
            viewHolder.flowChart.setData(modes);

            String location = records.get(position).getLocation();
            ArrayList<Points> locations;
            if (!TextUtils.isEmpty(location)) {
                locations = new Gson().fromJson(location, new TypeToken<ArrayList<Points>>() {
                }.getType());
            } else {
                locations = new ArrayList<>();
            }
            viewHolder.vacuumChart.setData(locations);

            String program = records.get(position).getProgram();
            ArrayList<Points> programs;
            if (!TextUtils.isEmpty(program)) {
                programs = new Gson().fromJson(program, new TypeToken<ArrayList<Points>>() {
                }.getType());
            } else {
                programs = new ArrayList<>();
            }
            viewHolder.projectChart.setData(programs);

            // On a new row no listener exists yet, so chart visibility stays as the layout sets
            // it. On a recycled row the previous bind's listener sees these changes. The level id
            // has no case below, so the flow check ends with the flow chart shown.
            viewHolder.chartSwitch.check(R.id.radio_item_button_flow);
            // Replaced on every bind. Each case makes exactly one chart visible: flow shows the
            // flow chart, temperature shows the project chart and the a button shows the vacuum
            // chart.
            viewHolder.chartSwitch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    switch (i) {
                        case R.id.radio_item_button_flow:
                            viewHolder.flowChart.setVisibility(View.VISIBLE);
                            viewHolder.vacuumChart.setVisibility(View.GONE);
                            viewHolder.projectChart.setVisibility(View.GONE);
                            break;
                        case R.id.radio_item_button_temperature:
                            viewHolder.flowChart.setVisibility(View.GONE);
                            viewHolder.vacuumChart.setVisibility(View.GONE);
                            viewHolder.projectChart.setVisibility(View.VISIBLE);
                            break;
                        case R.id.radio_item_button_a:
                            viewHolder.flowChart.setVisibility(View.GONE);
                            viewHolder.vacuumChart.setVisibility(View.VISIBLE);
                            viewHolder.projectChart.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                }
            });

            // The title is the machine code label followed by the record's verification value.
            String code = context.getString(R.string.machine_code) + records.get(position).getVerification();
            viewHolder.titleText.setText(code);

            // An empty date falls back to "0", so Long.parseLong succeeds and formatDate receives
            // 0.
            String date = records.get(position).getDate();
            if (TextUtils.isEmpty(date)) {
                date = "0";
            }
            viewHolder.dateText.setText(DateFormatter.formatDate(Long.parseLong(date)));

            // Project "1" selects R.string.cycle, and any other non-null value selects
            // R.string.unlimite_cycle.
            viewHolder.projectText.setText(records.get(position).getProject().equals("1") ? R.string.cycle : R.string.unlimite_cycle);

            // Levels "1" to "4" map to the Roman numerals Ⅰ to Ⅳ. Any other value gives an empty
            // text, which clears what a recycled row showed.
            String l = "";
            if (records.get(position).getLevel().equals("1")) {
                l = "Ⅰ";
            } else if (records.get(position).getLevel().equals("2")) {
                l = "Ⅱ";
            } else if (records.get(position).getLevel().equals("3")) {
                l = "Ⅲ";
            } else if (records.get(position).getLevel().equals("4")) {
                l = "Ⅳ";
            }
            viewHolder.levelText.setText(l);
            // A vacuo of 80 would show as "80%".
            viewHolder.vacuumText.setText(records.get(position).getVacuo() + "%");

            // Same fallback as the date: an empty time is formatted as 0.
            String time = records.get(position).getTime();
            if (TextUtils.isEmpty(time)) {
                time = "0";
            }
            viewHolder.timeText.setText(DateFormatter.formatHms(Long.parseLong(time)));

            // These three texts are fixed and the same for every record.
            viewHolder.valueText.setText("" + 99);
            viewHolder.labelText.setText(context.getString(R.string.value));
            viewHolder.statusText.setText(R.string.good);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }


    /**
     * Flips from the visible layout to the hidden one by rotating around the Y axis.
     */
    private void flipViews(RelativeLayout view1, RelativeLayout view2, long duration) {

        // After this swap, view1 is the GONE face to bring in and view2 is the visible face to
        // remove. With front GONE, as in getView, no swap happens and the front is restored.
        if (view1.getVisibility() != View.GONE) {
            RelativeLayout temp = view1;
            view1 = view2;
            view2 = temp;
        }

        // The face being removed turns from 0 to 90 degrees, then the new face turns from -90 to
        // 0, so the two look like one card turning over.
        final ObjectAnimator showAnimator = ObjectAnimator.ofFloat(view1, "rotationY", -90, 0);
        final ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(view2, "rotationY", 0, 90);

        hideAnimator.setDuration(duration);
        showAnimator.setDuration(duration);

        // Final copies are needed because the reassigned parameters cannot be captured by the
        // anonymous listener.
        final RelativeLayout finalView = view2;
        final RelativeLayout finalView1 = view1;
        // The show animator starts only after the hide animator ends, and the old face is made
        // GONE first so only one face is visible at a time. A face left at 90 degrees is reset by
        // its own show animator the next time it appears.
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
     * One instance is stored in each row view's tag, so recycled rows skip findViewById.
     */
    private class K23RecordViewHolder {
        private RelativeLayout frontLayout;
        private RelativeLayout backLayout;
        private ImageView leftButton;
        private ImageView rightButton;
        private TextView titleText;
        private TextView dateText;
        private TextView levelText;
        private TextView projectText;
        private TextView vacuumText;
        private TextView timeText;
        private TextView valueText;
        private TextView labelText;
        private TextView statusText;

        private RadioGroup chartSwitch;
        private LineChartViewItem_k23_flow flowChart;
        private LineChartViewItem_k23_vacuum vacuumChart;
        private LineChartViewItem_k23_project projectChart;
    }


}
