/*
 * Lists QueryRecordData records as two-sided cards that flip between front and back layouts.
 * item_strength_frequency_record is inflated once per new row, and its views are cached in a
 * ViewHolder kept as the view tag. Each bind in getView returns the card to its front and parses
 * two JSON point lists into the strength and frequency charts. It then fills the date, a frequency
 * range chosen by code, the power and the time. A RadioGroup listener shows one of the two charts,
 * and failures from Gson or number parsing fall to one catch around the bind, which leaves the
 * fields after the failing step untouched.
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
import com.dj.djmclient.ui.widget.LineChartViewItem_dbj_frequency;
import com.dj.djmclient.ui.widget.LineChartViewItem_smy_strength;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.reflect.TypeToken;

public class StrengthFrequencyRecordAdapter extends BaseAdapter {
    /**
     * The caller's list itself, indexed by position with no copy.
     */
    private List<QueryRecordData> records;
    private Context context;

    public StrengthFrequencyRecordAdapter(Context context, List<QueryRecordData> records) {
        this.context = context;
        this.records = records;
    }
    /**
     * 执行A view和B view翻转动画
     *
     * @param t        A view
     * @param g        b view
     * @param duration 动画播放时长
     */
    private void flip(final RelativeLayout t, final RelativeLayout g, long duration) {
        // When t is gone, t becomes the side to show and g the side to hide, otherwise the
        // reverse. The hidden side rotates out to 90 degrees. Only its end listener sets it GONE,
        // rotates the other side in from -90 and makes it visible. All calls here pass a duration
        // of 0.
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
            view = LayoutInflater.from(context).inflate(R.layout.item_strength_frequency_record, null);
            holder.frontLayout = (RelativeLayout) view.findViewById(R.id.view_front);
            holder.backLayout = (RelativeLayout) view.findViewById(R.id.view_back);
            holder.flipButtonFront = (ImageView) view.findViewById(R.id.view_flip_a);
            holder.flipButtonBack = (ImageView) view.findViewById(R.id.view_flip_b);
            holder.verificationText = (TextView) view.findViewById(R.id.item_tv_work_verification);
            holder.dateText = (TextView) view.findViewById(R.id.item_tv_work_date);
            holder.frequencyText = (TextView) view.findViewById(R.id.item_tv_distribution);
            holder.powerText = (TextView) view.findViewById(R.id.item_tv_work_power);
            holder.timeText = (TextView) view.findViewById(R.id.item_tv_work_time);
            holder.fixedText = (TextView) view.findViewById(R.id.item_tv_work_held);
            holder.operatorText = (TextView) view.findViewById(R.id.item_tv_work_operator);
            holder.unitText = (TextView) view.findViewById(R.id.item_tv_work_symbol);
            holder.chartSwitch = (RadioGroup) view.findViewById(R.id.chart_switch);
            holder.strengthChart = (LineChartViewItem_smy_strength) view.findViewById(R.id.mchart_strength);
            holder.frequencyChart = (LineChartViewItem_dbj_frequency) view.findViewById(R.id.mchart_frequency);
            // Starting on the front with the back gone gives flip a known state to toggle from.
            holder.frontLayout.setVisibility(View.VISIBLE);
            holder.backLayout.setVisibility(View.GONE);
            final ViewHolder finalHolder1 = holder;
            // Both buttons call flip identically, so either one toggles the card.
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
            // Recycled rows recover this holder from the tag rather than looking the views up
            // again.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        try {
            // A recycled row still on its back is turned to the front before it is refilled.
            if (holder.frontLayout.getVisibility() == View.GONE) {
                flip(holder.frontLayout, holder.backLayout, 0);
            }
            // Checked before this bind's listener is attached: a new row has no listener yet,
            // while a recycled row's earlier listener for the same holder reacts to it.
            holder.chartSwitch.check(R.id.btn_strength);
            // powerrecord feeds the strength chart and temperaturerecord the frequency chart. Null
            // or empty text gives an empty list, while malformed JSON throws to the outer catch
            // and the rest of the bind is skipped.
            String powerrecord = records.get(i).getPowerrecord();
            List<Points> strengthData;
            if (!TextUtils.isEmpty(powerrecord)) {
                Gson gson = new Gson();
                strengthData = gson.fromJson(powerrecord, new TypeToken<List<Points>>() {

                }.getType());
            } else {
                strengthData = new ArrayList<>();
            }
            holder.strengthChart.setData(strengthData);

            String temperaturerecord = records.get(i).getTemperaturerecord();
            List<Points> frequencyData;
            if (!TextUtils.isEmpty(temperaturerecord)) {
                Gson gson = new Gson();
                frequencyData = gson.fromJson(temperaturerecord, new TypeToken<List<Points>>() {

                }.getType());
            } else {
                frequencyData = new ArrayList<>();
            }
            holder.frequencyChart.setData(frequencyData);

            final ViewHolder finalHolder2 = holder;
            // Replaces any earlier listener; btn_strength and btn_frequency each show their chart
            // and hide the other, and other ids change nothing.
            holder.chartSwitch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    switch (i) {
                        case R.id.btn_strength:
                            finalHolder2.strengthChart.setVisibility(View.VISIBLE);
                            finalHolder2.frequencyChart.setVisibility(View.GONE);
                            break;

                        case R.id.btn_frequency:
                            finalHolder2.strengthChart.setVisibility(View.GONE);
                            finalHolder2.frequencyChart.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            });
            String verification = context.getString(R.string.aaa1) + records.get(i).getVerification();
            holder.verificationText.setText(verification);

            // Null or empty becomes "0"; non-numeric text makes Long.parseLong throw into the
            // outer catch.
            String date_time = records.get(i).getDate();
            if (TextUtils.isEmpty(date_time)) {
                date_time = "0";
            }
            String w_date = DateFormatter.formatDate(Long.parseLong(date_time));
            holder.dateText.setText(w_date);

            // The temperature field holds a code from 1 to 4 that picks a fixed frequency range,
            // e.g. 3 gives "496-1116Hz". Empty becomes 0 and, like any other unmatched number,
            // shows nothing. Text that is not an int throws to the outer catch.
            String temperature = records.get(i).getTemperature();
            if (TextUtils.isEmpty(temperature)) {
                temperature = "0";
            }
            int f = Integer.parseInt(temperature);
            String fre = "";
            if (1 == f) {
                fre = "1645Hz";
            } else if (2 == f) {
                fre = "1157-1645Hz";
            } else if (3 == f) {
                fre = "496-1116Hz";
            } else if (4 == f) {
                fre = "496-1645Hz";
            }
            holder.frequencyText.setText(fre);
            // The power value is shown as returned, with no unit appended.
            holder.powerText.setText(records.get(i).getPower());
            // Empty or null time becomes "0" before DateFormatter.formatHms; non-numeric text
            // throws to the outer catch.
            String time_date = records.get(i).getTime();
            if (TextUtils.isEmpty(time_date)) {
                time_date = "0";
            }
            String w_time = DateFormatter.formatHms(Long.parseLong(time_date));
            holder.timeText.setText(w_time);
            // Same three values for every record.
            holder.fixedText.setText("99");
            holder.operatorText.setText(context.getString(R.string.a213));
            holder.unitText.setText(R.string.a278);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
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
        // Position doubles as id, so ids match records only while the order holds.
        return i;
    }


    /**
     * Made once per inflated row and reused through the view tag; as an inner class each keeps a
     * reference to the adapter.
     */
    private class ViewHolder {
        private RelativeLayout frontLayout;
        private RelativeLayout backLayout;

        private ImageView flipButtonFront;
        private ImageView flipButtonBack;
        private TextView verificationText;
        private TextView frequencyText;
        private TextView dateText;
        private TextView powerText;
        private TextView timeText;
        private TextView fixedText;
        private TextView operatorText;
        private TextView unitText;
        private RadioGroup chartSwitch;
        private LineChartViewItem_smy_strength strengthChart;
        private LineChartViewItem_dbj_frequency frequencyChart;
    }
}
