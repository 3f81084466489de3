/*
 * Shows QueryRecordData records as two-sided cards in a list, with flip swapping each card's front
 * and back RelativeLayouts. getView inflates item_d1_record once per new row and caches its views
 * in a ViewHolder kept as the view tag. On each bind it returns the card to its front, fills three
 * line charts with points parsed from the record's JSON text, and sets the text fields. The chart
 * RadioGroup's listener switches which of the three charts is visible. parsePoints and
 * parseLongOrZero turn bad JSON or bad numbers into an empty list or zero.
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

import app.util.DateFormatter;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.record.bean.Points;
import com.dj.djmclient.ui.record.bean.QueryRecordData;
import com.dj.djmclient.ui.widget.LineChartViewItem_d1_flow;
import com.dj.djmclient.ui.widget.LineChartViewItem_d1_temperature;
import com.dj.djmclient.ui.widget.LineChartViewItem_d1_vacuum;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.reflect.TypeToken;

public class D1RecordAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, and indexed by position in getCount, getItem and getView.
     */
    private List<QueryRecordData> records;
    private Context context;


    public D1RecordAdapter(Context context, List<QueryRecordData> records) {
        this.context = context;
        this.records = records;
    }

    /**
     * If t is gone, g is hidden and t shown; otherwise t is hidden and g shown. The hidden side
     * turns from 0 to 90 degrees around Y. Only when that animation ends is it set GONE, while the
     * shown side turns in from -90 to 0 and becomes visible. Every caller passes a duration of 0.
     */
    private void flip(final RelativeLayout t, final RelativeLayout g, long duration) {
        final RelativeLayout hide, show;
        if (t.getVisibility() == View.GONE) {
            hide = g;
            show = t;
        } else {
            hide = t;
            show = g;
        }
        final ObjectAnimator animator1 = ObjectAnimator.ofFloat(show, "rotationY", -90, 0);
        final ObjectAnimator animator2 = ObjectAnimator.ofFloat(hide, "rotationY", 0, 90);
        animator2.setDuration(duration);
        animator1.setDuration(duration);
        animator2.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                hide.setVisibility(View.GONE);
                animator1.start();
                show.setVisibility(View.VISIBLE);
            }
        });
        animator2.start();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_d1_record, null);
            holder.frontLayout = (RelativeLayout) view.findViewById(R.id.view_front);
            holder.backLayout = (RelativeLayout) view.findViewById(R.id.view_back);
            holder.flipButtonFront = (ImageView) view.findViewById(R.id.view_flip_a);
            holder.flipButtonBack = (ImageView) view.findViewById(R.id.view_flip_b);
            holder.verificationText = (TextView) view.findViewById(R.id.item_tv_work_verification);
            holder.dateText = (TextView) view.findViewById(R.id.item_tv_work_date);
            holder.levelText = (TextView) view.findViewById(R.id.item_tv_work_level);
            holder.projectText = (TextView) view.findViewById(R.id.item_tv_work_project);
            holder.vacuumText = (TextView) view.findViewById(R.id.item_tv_work_vacuum);
            holder.timeText = (TextView) view.findViewById(R.id.item_tv_work_time);
            holder.fixedText = (TextView) view.findViewById(R.id.item_tv_work_held);
            holder.operatorText = (TextView) view.findViewById(R.id.item_tv_work_operator);
            holder.unitText = (TextView) view.findViewById(R.id.item_tv_work_symbol);
            holder.chartSwitch = (RadioGroup) view.findViewById(R.id.chart_switch);
            holder.flowChart = (LineChartViewItem_d1_flow) view.findViewById(R.id.mchart_flow);
            holder.vacuumChart = (LineChartViewItem_d1_vacuum) view.findViewById(R.id.mchart_vacuum);
            holder.temperatureChart = (LineChartViewItem_d1_temperature) view.findViewById(R.id.mchart_temperature);
            // A new card starts on its front, the state flip reads to pick the side to hide.
            holder.frontLayout.setVisibility(View.VISIBLE);
            holder.backLayout.setVisibility(View.GONE);
            final ViewHolder finalHolder1 = holder;
            // Both buttons pass the same arguments, so a press on either side toggles the card.
            holder.flipButtonFront.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    flip(finalHolder1.frontLayout, finalHolder1.backLayout, 0);
                }
            });
            final ViewHolder finalHolder = holder;
            holder.flipButtonBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flip(finalHolder.frontLayout, finalHolder.backLayout, 0);
                }
            });
            // Recycled rows get this holder back from the tag and skip the view lookups.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Runs for new and recycled rows alike; any exception is printed and the row is returned
        // with only the fields set before it.
        try {
            // A recycled row may still show the back from its last use, so it is turned to the
            // front.
            if (holder.frontLayout.getVisibility() == View.GONE) {
                flip(holder.frontLayout, holder.backLayout, 0);
            }
            // btn_strength is not among the ids the listener below handles, and btn_flow is
            // checked again after the charts get data. These checks reach only a listener left
            // from an earlier bind of the same recycled row; a new row has none attached yet.
            holder.chartSwitch.check(R.id.btn_strength);
            // Mode feeds the flow chart, location the vacuum chart and program the temperature
            // chart; a null or empty value still gives its chart an empty list.
            String mode = records.get(i).getMode();
            ArrayList<Points> flowData;
            if (!TextUtils.isEmpty(mode)) {
                flowData = parsePoints(mode);
            } else {
                flowData = new ArrayList<>();
            }
            holder.flowChart.setData(flowData);

            String location = records.get(i).getLocation();
            ArrayList<Points> vacuumData;
            if (!TextUtils.isEmpty(location)) {
                vacuumData = parsePoints(location);
            } else {
                vacuumData = new ArrayList<>();
            }
            holder.vacuumChart.setData(vacuumData);
            String program = records.get(i).getProgram();
            ArrayList<Points> temperatureData;
            if (!TextUtils.isEmpty(program)) {
                temperatureData = parsePoints(program);
            } else {
                temperatureData = new ArrayList<>();
            }
            holder.temperatureChart.setData(temperatureData);
            holder.chartSwitch.check(R.id.btn_flow);
            final ViewHolder finalHolder2 = holder;
            // Replaces the listener on every bind. For btn_flow, btn_vacuum and btn_project it
            // shows that one chart and hides the other two; any other id changes nothing.
            holder.chartSwitch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    switch (i) {
                        case R.id.btn_flow:
                            finalHolder2.flowChart.setVisibility(View.VISIBLE);
                            finalHolder2.vacuumChart.setVisibility(View.GONE);
                            finalHolder2.temperatureChart.setVisibility(View.GONE);
                            break;
                        case R.id.btn_vacuum:
                            finalHolder2.flowChart.setVisibility(View.GONE);
                            finalHolder2.vacuumChart.setVisibility(View.VISIBLE);
                            finalHolder2.temperatureChart.setVisibility(View.GONE);
                            break;
                        case R.id.btn_project:
                            finalHolder2.flowChart.setVisibility(View.GONE);
                            finalHolder2.vacuumChart.setVisibility(View.GONE);
                            finalHolder2.temperatureChart.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            });
            // A null verification is appended as the text "null".
            String verification = context.getString(R.string.aaa1) + records.get(i).getVerification();
            holder.verificationText.setText(verification);

            String date_time = records.get(i).getDate();
            // An empty date becomes "0" so parseLong does not throw. A non-numeric value is read
            // as 0.
            if (TextUtils.isEmpty(date_time)) {
                date_time = "0";
            }
            String w_date = DateFormatter.formatDate(parseLongOrZero(date_time));
            holder.dateText.setText(w_date);
            // Any project code other than "1" shows a161, including a null project.
            holder.projectText.setText("1".equals(records.get(i).getProject()) ? R.string.a127 : R.string.a161);
            // Levels "1" to "4" each pick one fixed character; any other level, null included,
            // leaves the field empty.
            String level = "";
            if ("1".equals(records.get(i).getLevel())) {
                level = "\u2160";
            } else if ("2".equals(records.get(i).getLevel())) {
                level = "\u2161";
            } else if ("3".equals(records.get(i).getLevel())) {
                level = "\u2162";
            } else if ("4".equals(records.get(i).getLevel())) {
                level = "\u2163";
            }
            holder.levelText.setText(level);
            // A vacuo of 45 shows as "45%".
            String vacuo = records.get(i).getVacuo() + "%";
            holder.vacuumText.setText(vacuo);
            // Same rule as the date: empty becomes "0" and non-numeric text becomes 0 before
            // DateFormatter.formatHms.
            String time_date = records.get(i).getTime();
            if (TextUtils.isEmpty(time_date)) {
                time_date = "0";
            }
            String w_time = DateFormatter.formatHms(parseLongOrZero(time_date));
            holder.timeText.setText(w_time);
            // These three fields get the same values for every record.
            holder.fixedText.setText("99");
            holder.operatorText.setText(context.getString(R.string.a213));
            holder.unitText.setText(R.string.a278);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * The anonymous TypeToken keeps the ArrayList<Points> type for Gson at runtime. Malformed JSON
     * throws a RuntimeException, which is printed and becomes an empty list, so one bad field does
     * not end the bind.
     */
    private ArrayList<Points> parsePoints(String json) {
        try {
            return new Gson().fromJson(json, new TypeToken<ArrayList<Points>>() {

            }.getType());
        } catch (RuntimeException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * "1700" gives 1700; "abc", or "99999999999999999999" which is out of long range, gives 0.
     */
    private static long parseLongOrZero(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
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
        // The position serves as the id, so an id follows a record only while the list order stays
        // the same.
        return i;
    }


    /**
     * One per inflated row, reused through the view tag; as an inner class it keeps a reference to
     * the adapter.
     */
    private class ViewHolder {
        private RelativeLayout frontLayout;
        private RelativeLayout backLayout;

        private ImageView flipButtonFront;
        private ImageView flipButtonBack;
        private TextView verificationText;
        private TextView dateText;
        private TextView levelText;
        private TextView projectText;
        private TextView vacuumText;
        private TextView timeText;
        private TextView fixedText;
        private TextView operatorText;
        private TextView unitText;
        private RadioGroup chartSwitch;
        private LineChartViewItem_d1_flow flowChart;
        private LineChartViewItem_d1_vacuum vacuumChart;
        private LineChartViewItem_d1_temperature temperatureChart;
    }
}
