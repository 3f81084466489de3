/*
 * Binds records to two-sided cards whose back has three curves switched by a RadioGroup. getView
 * builds a Z1ViewHolder once per inflated row, with one flip listener and one chart-switch
 * listener that both capture that holder. Each bind turns the card to its front, checks the energy
 * tab, parses the three point lists through points and fills the texts. flipViews infers the
 * showing side from visibility, so the two icons need no direction of their own. The whole bind
 * sits in one try, so a failing step only stops the rest of that row.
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
import com.dj.djmclient.ui.widget.LineChartViewItem_z1_energy;
import com.dj.djmclient.ui.widget.LineChartViewItem_z1_record;
import com.dj.djmclient.ui.widget.LineChartViewItem_z1_temperature;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Z1 records. The front shows the energy, the levels used (the temperature field holds them as a
 * JSON list), the date and the duration; the back shows the energy, temperature and record curves.
 */
public class Z1RecordAdapter extends BaseAdapter {

    private Context context;
    private List<QueryRecordData> records;

    public Z1RecordAdapter(Context context, List<QueryRecordData> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Z1ViewHolder holder;
        if (convertView == null) {
            holder = new Z1ViewHolder();
            // No parent is passed, so the layout params of the item's root are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_z1_record, null);
            holder.frontLayout = (RelativeLayout) convertView.findViewById(R.id.rl_front);
            holder.backLayout = (RelativeLayout) convertView.findViewById(R.id.rl_back);
            holder.leftIcon = (ImageView) convertView.findViewById(R.id.iv_left);
            holder.rightIcon = (ImageView) convertView.findViewById(R.id.iv_right);
            holder.verificationText = (TextView) convertView.findViewById(R.id.tv_verification);
            holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
            holder.powerText = (TextView) convertView.findViewById(R.id.tv_power);
            holder.levelText = (TextView) convertView.findViewById(R.id.tv_level);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.chartSwitch = (RadioGroup) convertView.findViewById(R.id.rg_chart_switch);
            holder.energyChart = (LineChartViewItem_z1_energy) convertView.findViewById(R.id.lcv_item_chart_z1_energy);
            holder.temperatureChart = (LineChartViewItem_z1_temperature) convertView.findViewById(R.id.lcv_item_chart_z1_temperature);
            holder.recordChart = (LineChartViewItem_z1_record) convertView.findViewById(R.id.lcv_item_chart_z1_record);
            // One listener object serves both icons. It captures this row's holder, which stays
            // with the view through recycling.
            View.OnClickListener flipListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flipViews(holder.frontLayout, holder.backLayout, 0);
                }
            };
            holder.leftIcon.setOnClickListener(flipListener);
            holder.rightIcon.setOnClickListener(flipListener);
            // Set once per inflated row, so it is already in place when check runs during every
            // bind below.
            holder.chartSwitch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Each chart is VISIBLE only when its own button is checked. A cleared group
                    // gives -1 and hides all three.
                    holder.energyChart.setVisibility(checkedId == R.id.rb_z1_energy ? View.VISIBLE : View.GONE);
                    holder.temperatureChart.setVisibility(checkedId == R.id.rb_z1_temperature ? View.VISIBLE : View.GONE);
                    holder.recordChart.setVisibility(checkedId == R.id.rb_z1_record ? View.VISIBLE : View.GONE);
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (Z1ViewHolder) convertView.getTag();
        }
        try {
            // A recycled row left on its back is turned to the front, on the energy curve.
            if (holder.frontLayout.getVisibility() == View.GONE) {
                // Passes 0, the same duration as the tap listener.
                flipViews(holder.frontLayout, holder.backLayout, 0);
            }
            // RadioGroup.check calls the listener only when the checked id changes. If energy was
            // already checked, the charts keep the visibility this same check set on an earlier
            // bind.
            holder.chartSwitch.check(R.id.rb_z1_energy);
            QueryRecordData record = records.get(position);
            // Each chart gets an empty list for a null or empty field. Malformed JSON throws out
            // of points and skips every later step of this row.
            holder.energyChart.setData(points(record.getPowerrecord()));
            holder.temperatureChart.setData(points(record.getTemperaturerecord()));
            holder.recordChart.setData(points(record.getRecord()));
            holder.verificationText.setText(context.getString(R.string.verifier) + record.getVerification());
            String date = record.getDate();
            holder.dateText.setText(DateFormatter.formatDate(Long.parseLong(TextUtils.isEmpty(date) ? "0" : date)));
            // Set as the raw power text, with no unit appended.
            holder.powerText.setText(record.getPower());
            // The explicit type witness makes fromJson return List<Integer> without a cast. For
            // example, "[1,3,5]" shows as 1、3、5 after the record_levels label. Empty text gives
            // null, and the label alone is shown.
            List<Integer> levels = TextUtils.isEmpty(record.getTemperature()) ? null
                    : new Gson().<List<Integer>>fromJson(record.getTemperature(), new TypeToken<List<Integer>>() {
                    }.getType());
            holder.levelText.setText(context.getString(R.string.record_levels) + (levels == null ? "" : TextUtils.join("、", levels)));
            String time = record.getTime();
            // Empty time becomes "0" before parseLong, as with the date above.
            holder.timeText.setText(DateFormatter.formatHms(Long.parseLong(TextUtils.isEmpty(time) ? "0" : time)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Shared parser for the three curve fields. Null or empty text gives a new empty list;
     * anything else goes to Gson as a List<Points>, and malformed JSON throws to the caller.
     */
    private static List<Points> points(String json) {
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(json, new TypeToken<List<Points>>() {
        }.getType());
    }

    /**
     * Turns the visible side out and the hidden side in; till is each half's duration in ms.
     */
    private void flipViews(RelativeLayout front, RelativeLayout back, long till) {
        // Anything not GONE counts as showing, so an INVISIBLE front is still treated as the
        // visible side.
        final RelativeLayout visible = front.getVisibility() != View.GONE ? front : back;
        final RelativeLayout hidden = visible == front ? back : front;
        // Created before the outgoing animator so the listener below can capture it. Starting at
        // -90 degrees overrides the 90 degrees this side kept from its last exit.
        final ObjectAnimator in = ObjectAnimator.ofFloat(hidden, "rotationY", -90f, 0f);
        ObjectAnimator out = ObjectAnimator.ofFloat(visible, "rotationY", 0f, 90f);
        in.setDuration(till);
        out.setDuration(till);
        // The hidden side turns in only after the visible side has turned out and gone GONE, so
        // the two sides never show together.
        out.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                visible.setVisibility(View.GONE);
                in.start();
                hidden.setVisibility(View.VISIBLE);
            }
        });
        out.start();
    }

    /**
     * Static, so a holder keeps no reference to the adapter. It is filled once per inflated row
     * and read back from the view's tag.
     */
    private static class Z1ViewHolder {
        private RelativeLayout frontLayout;
        private RelativeLayout backLayout;
        private ImageView leftIcon;
        private ImageView rightIcon;
        private TextView verificationText;
        private TextView dateText;
        private TextView powerText;
        private TextView levelText;
        private TextView timeText;
        private RadioGroup chartSwitch;
        private LineChartViewItem_z1_energy energyChart;
        private LineChartViewItem_z1_temperature temperatureChart;
        private LineChartViewItem_z1_record recordChart;
    }
}
