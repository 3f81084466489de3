/*
 * Backs a list of recorded sessions. Each row shows one QueryRecordData as a two-faced card:
 * summary text on the front, and on the back three line charts fed by the program, power-record
 * and pressure-record JSON fields. getView builds a row once and keeps its views in a
 * ThreeChartHolder stored as the view tag. On each bind it resets the card to the front, decodes
 * the three point lists with one Gson instance, and fills the texts. The corner icons flip the
 * card through flipViews, which hides the shown face and rotates the hidden one in.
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
import com.dj.djmclient.ui.widget.LineChartViewItem_dhl01_3_frequency;
import com.dj.djmclient.ui.widget.LineChartViewItem_dhl01_3_handle;
import com.dj.djmclient.ui.widget.LineChartViewItem_dhl01_3_strength;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import app.config.AppDefaults;
import com.google.gson.reflect.TypeToken;
import app.util.DateFormatter;

public class ThreeChartRecordAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list is held by reference and read on each getCount and getView call, so the caller's
     * later changes appear only once the adapter is told its data changed.
     */
    private List<QueryRecordData> records;

    public ThreeChartRecordAdapter(Context context, List<QueryRecordData> records) {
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
        // The position is used as the id, so an id belongs to a slot in the list, not to a record.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ThreeChartHolder holder;
        // Inflation, view lookups and click listeners happen only for a new row. A recycled row
        // gets its holder back from the view tag.
        if (view == null) {
            holder = new ThreeChartHolder();
            view = LayoutInflater.from(context).inflate(R.layout.view_threechart_record_item, null);

            holder.frontLayout = (RelativeLayout) view.findViewById(R.id.rl_front);
            holder.backLayout = (RelativeLayout) view.findViewById(R.id.rl_back);
            holder.leftIcon = (ImageView) view.findViewById(R.id.img_left_icon);
            holder.rightIcon = (ImageView) view.findViewById(R.id.img_right_icon);

            holder.verificationText = (TextView) view.findViewById(R.id.tv_verification);
            holder.dateText = (TextView) view.findViewById(R.id.tv_date);
            holder.powerText = (TextView) view.findViewById(R.id.tv_power);
            holder.modeText = (TextView) view.findViewById(R.id.tv_mode);
            holder.timeText = (TextView) view.findViewById(R.id.tv_time);
            holder.valueText = (TextView) view.findViewById(R.id.tv_value);
            holder.unitText = (TextView) view.findViewById(R.id.tv_unit);
            holder.statusText = (TextView) view.findViewById(R.id.tv_status);


            holder.modeGroup = (RadioGroup) view.findViewById(R.id.rg_mode);

            holder.handleChart = (LineChartViewItem_dhl01_3_handle) view.findViewById(R.id.chart_double_handle);
            holder.strengthChart = (LineChartViewItem_dhl01_3_strength) view.findViewById(R.id.chart_double_strength);
            holder.frequencyChart = (LineChartViewItem_dhl01_3_frequency) view.findViewById(R.id.chart_double_frequency);

            // A new card shows its front. flipViews decides direction by which face is GONE, so
            // exactly one face must stay GONE.
            holder.frontLayout.setVisibility(View.VISIBLE);
            holder.backLayout.setVisibility(View.GONE);
            boolean isSimple = AppDefaults.isSimple;

            // Either icon toggles the card. The listeners capture this row's holder, which travels
            // with the view when it is recycled.
            holder.leftIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flipViews(holder.frontLayout, holder.backLayout, 0);
                }
            });
            holder.rightIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flipViews(holder.frontLayout, holder.backLayout, 0);
                }
            });
            view.setTag(holder);
        } else {
            holder = (ThreeChartHolder) view.getTag();
        }

        try {
            // A recycled row left on its back face is flipped back, so every bind starts from the
            // summary side.
            if (holder.frontLayout.getVisibility() == View.GONE) {
                flipViews(holder.frontLayout, holder.backLayout, 0);
            }

            // The handle chart is made the selected tab on every bind. On a recycled row whose
            // earlier bind left another tab selected, the listener from that bind reacts and shows
            // the handle chart.
            holder.modeGroup.check(R.id.rb_handle);


            String programString = records.get(i).getProgram();
            Gson gson = new Gson();
            ArrayList<Points> handlePoints;
            // Only null or an empty string gives an empty list. Any other text, "0" included, goes
            // to Gson, and text it cannot read as an array of Points throws out to the outer
            // catch, leaving the rest of the row unbound.
            if (!TextUtils.isEmpty(programString)) {
                handlePoints = gson.fromJson(programString, new TypeToken<ArrayList<Points>>() {
                }.getType());
            } else {
                handlePoints = new ArrayList<>();
            }
            holder.handleChart.setData(handlePoints);


            // The power record feeds the strength chart under the same rules, reusing the Gson
            // instance.
            String strengthString = records.get(i).getPowerrecord();
            ArrayList<Points> strengthPoints;
            if (!TextUtils.isEmpty(strengthString)) {
                strengthPoints = gson.fromJson(strengthString, new TypeToken<ArrayList<Points>>() {
                }.getType());
            } else {
                strengthPoints = new ArrayList<>();
            }
            holder.strengthChart.setData(strengthPoints);


            // The pressure record feeds the frequency chart, again under the same empty-string
            // rule.
            String frequencyString = records.get(i).getPressurerecord();
            ArrayList<Points> frequencyPoints;
            if (!TextUtils.isEmpty(frequencyString)) {
                frequencyPoints = gson.fromJson(frequencyString, new TypeToken<ArrayList<Points>>() {
                }.getType());
            } else {
                frequencyPoints = new ArrayList<>();
            }
            holder.frequencyChart.setData(frequencyPoints);


            // This repeats the selection made before the charts were filled. The listener below is
            // attached afterwards, so on a freshly inflated row the chart shown is whichever one
            // the layout makes visible.
            holder.modeGroup.check(R.id.rb_handle);
            // Each bind replaces the row's listener. Each tab id shows its own chart and hides the
            // other two; other ids change nothing.
            holder.modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    switch (i) {
                        case R.id.rb_frequency:
                            holder.handleChart.setVisibility(View.GONE);
                            holder.strengthChart.setVisibility(View.GONE);
                            holder.frequencyChart.setVisibility(View.VISIBLE);
                            break;
                        case R.id.rb_handle:
                            holder.handleChart.setVisibility(View.VISIBLE);
                            holder.strengthChart.setVisibility(View.GONE);
                            holder.frequencyChart.setVisibility(View.GONE);
                            break;
                        case R.id.rb_strength:
                            holder.handleChart.setVisibility(View.GONE);
                            holder.strengthChart.setVisibility(View.VISIBLE);
                            holder.frequencyChart.setVisibility(View.GONE);
                            break;
                    }
                }
            });


            holder.verificationText.setText(context.getString(R.string.verifier) + records.get(i).getVerification());
            String date = records.get(i).getDate();
            if (TextUtils.isEmpty(date)) {
                date = "0";
            }
            // An empty date is treated as epoch 0. A non-numeric date throws to the outer catch,
            // so mode, power, time and the fixed texts stay as they were for this row.
            holder.dateText.setText(DateFormatter.formatDate(Long.parseLong(date)));

            // Mode "1" and "2" become the Roman numerals Ⅰ and Ⅱ, null or empty shows blank, and
            // any other value is shown unchanged.
            String mode = records.get(i).getMode();
            if (TextUtils.isEmpty(mode)) {
                mode = "";
            } else if ("1".equals(mode)) {
                mode = "Ⅰ";
            } else if ("2".equals(mode)) {
                mode = "Ⅱ";
            }
            holder.modeText.setText(mode);

            // The power value is shown exactly as stored, with no unit added.
            holder.powerText.setText(records.get(i).getPower());
            String time = records.get(i).getTime();
            if (TextUtils.isEmpty(time)) {
                time = "0";
            }
            // An empty time counts as zero before formatting; non-numeric text ends the bind in
            // the outer catch.
            holder.timeText.setText(DateFormatter.formatHms(Long.parseLong(time)));
            // Every row shows the same 99, the kpa unit string and the vacuum success message,
            // independent of the record.
            holder.valueText.setText("99");
            holder.unitText.setText(context.getString(R.string.kpa));
            holder.statusText.setText(R.string.vacuum_success);


        } catch (Exception e) {
            // Any failure while binding is logged and the row is still returned, possibly still
            // showing values from the record bound to it before.
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Holds the looked-up views for one row. It is created with the row and kept in its tag, so
     * listeners and binds share it.
     */
    private class ThreeChartHolder {
        private RelativeLayout frontLayout;// 正面布局
        private RelativeLayout backLayout;// 反面布局
        private ImageView leftIcon;
        private ImageView rightIcon;
        private TextView verificationText;
        private TextView dateText;// 日期
        private TextView powerText;// 功率
        private TextView modeText;// 模式
        private TextView timeText;// 时间
        private TextView valueText;
        private TextView unitText;
        private TextView statusText;

        private RadioGroup modeGroup;// 图表切换

        private LineChartViewItem_dhl01_3_handle handleChart;
        private LineChartViewItem_dhl01_3_strength strengthChart;
        private LineChartViewItem_dhl01_3_frequency frequencyChart;
    }

    /**
     * Swaps the shown and hidden faces. When viewFront is still visible the parameters trade
     * places, so viewFront always names the face to bring in. Example: front visible means front
     * turns out and back turns in; back visible means no swap and back turns out. till sets each
     * half's duration in milliseconds.
     */
    private void flipViews(RelativeLayout viewFront, RelativeLayout viewBack, long till) {
        // 可见的一面转出，隐藏的一面转入
        if (viewFront.getVisibility() != View.GONE) {
            RelativeLayout temp = viewBack;
            viewBack = viewFront;
            viewFront = temp;
        }

        final ObjectAnimator flip, flip_back;
        final RelativeLayout viewFlipInVisible = viewFront;
        final RelativeLayout viewFlipVisible = viewBack;

        // Fixed start angles make each run independent of rotation left from the previous flip.
        flip = ObjectAnimator.ofFloat(viewFlipInVisible, "rotationY", -90f, 0f);
        flip_back = ObjectAnimator.ofFloat(viewFlipVisible, "rotationY", 0f, 90f);

        flip_back.setDuration(till);
        flip.setDuration(till);

        // The incoming face is shown and animated only after the outgoing half finishes and that
        // face is set GONE.
        flip_back.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                viewFlipVisible.setVisibility(View.GONE);
                flip.start();
                viewFlipInVisible.setVisibility(View.VISIBLE);
            }
        });

        flip_back.start();
    }
}
