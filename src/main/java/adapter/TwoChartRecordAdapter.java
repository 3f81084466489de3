/*
 * Backs a list of recorded sessions. Each row shows one QueryRecordData as a card with summary
 * text on the front and, on the back, a power chart and a temperature chart decoded from JSON
 * point lists. getView inflates a row once, keeps its views in a TwoChartHolder stored as the view
 * tag, and on every bind resets the card to its front before filling charts and texts. A radio
 * group switches between the two charts, and either corner icon flips the card through flipViews.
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
import com.dj.djmclient.ui.widget.LineChartViewItem_cbxdy_handle;
import com.dj.djmclient.ui.widget.LineChartViewItem_cbxdy_power;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.reflect.TypeToken;
import app.util.DateFormatter;

/**
 * 双曲线数据列表
 */

public class TwoChartRecordAdapter extends BaseAdapter {
    private Context context;
    /**
     * Read directly on every getCount and getView call; the caller owns the list and must signal
     * the adapter when it changes.
     */
    private List<QueryRecordData> records;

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
        // The position serves as the id, so ids are not tied to records.
        return i;
    }

    public TwoChartRecordAdapter(Context context, List<QueryRecordData> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final TwoChartHolder holder;
        // Only a new row is inflated and wired up. A recycled row reuses the holder saved in its
        // tag, together with the listeners that already capture it.
        if (view == null) {
            holder = new TwoChartHolder();
            view = LayoutInflater.from(context).inflate(R.layout.view_twochart_record_item, null);

            holder.frontLayout = (RelativeLayout) view.findViewById(R.id.rl_front);
            holder.backLayout = (RelativeLayout) view.findViewById(R.id.rl_back);
            holder.leftIcon = (ImageView) view.findViewById(R.id.img_left_icon);
            holder.rightIcon = (ImageView) view.findViewById(R.id.img_right_icon);

            holder.verificationText = (TextView) view.findViewById(R.id.tv_verification);
            holder.dateText = (TextView) view.findViewById(R.id.tv_date);
            holder.powerText = (TextView) view.findViewById(R.id.tv_output_power);
            holder.temperatureText = (TextView) view.findViewById(R.id.tv_temperature);
            holder.timeText = (TextView) view.findViewById(R.id.tv_time);
            holder.valueText = (TextView) view.findViewById(R.id.tv_value);
            holder.unitText = (TextView) view.findViewById(R.id.tv_unit);
            holder.statusText = (TextView) view.findViewById(R.id.tv_status);


            holder.modeGroup = (RadioGroup) view.findViewById(R.id.rg_mode);
            holder.powerChart = (LineChartViewItem_cbxdy_power) view.findViewById(R.id.chart_double_power);
            holder.temperatureChart = (LineChartViewItem_cbxdy_handle) view.findViewById(R.id.chart_double_temperature);

            // The card starts on its front. flipViews needs exactly one face to be GONE to know
            // which way to turn.
            holder.frontLayout.setVisibility(View.VISIBLE);
            holder.backLayout.setVisibility(View.GONE);

            // Both icons toggle the card in whichever direction it currently faces.
            holder.leftIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flipViews(holder.frontLayout, holder.backLayout, 0);
                }
            });
            holder.rightIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    flipViews(holder.frontLayout, holder.backLayout, 0);
                }
            });

            view.setTag(holder);
        } else {
            holder = (TwoChartHolder) view.getTag();
        }

        try {
            // A recycled row may have been left flipped, and this returns it to the front before
            // new data is bound.
            if (holder.frontLayout.getVisibility() == View.GONE) {
                flipViews(holder.frontLayout, holder.backLayout, 0);
            }

            // The power tab is selected on each bind. A listener left from an earlier bind reacts
            // if the temperature tab was selected; on a new row no listener exists yet, so chart
            // visibility comes from the layout.
            holder.modeGroup.check(R.id.rb_power);


            String strengthString = records.get(i).getPowerrecord();
            List<Points> strengthPoints;
            Gson gson = new Gson();
            // Null or empty text gives an empty list. Anything else is parsed as a JSON array of
            // Points, and a parse failure jumps to the outer catch, leaving the remaining fields
            // unbound.
            if (!TextUtils.isEmpty(strengthString)) {
                strengthPoints = gson.fromJson(strengthString, new TypeToken<List<Points>>() {
                }.getType());
            } else {
                strengthPoints = new ArrayList<>();
            }
            holder.powerChart.setData(strengthPoints);


            // The temperature record feeds the second chart under the same rules, reusing the Gson
            // instance.
            String temperatureString = records.get(i).getTemperaturerecord();
            List<Points> temperaturePoints;
            if (!TextUtils.isEmpty(temperatureString)) {
                temperaturePoints = gson.fromJson(temperatureString, new TypeToken<List<Points>>() {
                }.getType());
            } else {
                temperaturePoints = new ArrayList<>();
            }
            holder.temperatureChart.setData(temperaturePoints);


            // Each bind replaces the row's listener. Each chart button shows its chart and hides
            // the other; any other id changes nothing.
            holder.modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    switch (i) {
                        case R.id.rb_power:
                            holder.powerChart.setVisibility(View.VISIBLE);
                            holder.temperatureChart.setVisibility(View.GONE);
                            break;
                        case R.id.rb_temperature:
                            holder.powerChart.setVisibility(View.GONE);
                            holder.temperatureChart.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            });


            // The verifier label comes from resources; concatenation turns a null verification
            // value into the text null.
            String verification = context.getString(R.string.verifier) + records.get(i).getVerification();
            holder.verificationText.setText(verification);
            String date = records.get(i).getDate();
            if (TextUtils.isEmpty(date)) {
                date = "0";
            }
            // An empty date becomes epoch 0. Non-numeric text throws to the outer catch and stops
            // the bind here.
            holder.dateText.setText(DateFormatter.formatDate(Long.parseLong(date)));

            // Temperature "1" shows S, "2" shows D, and every other value, empty included, shows
            // blank. Ignoring case makes no difference for these digit strings.
            String temperature = records.get(i).getTemperature();
            if (TextUtils.isEmpty(temperature)) {
                temperature = "";
            } else if ("1".equalsIgnoreCase(temperature)) {
                temperature = "S";
            } else if ("2".equalsIgnoreCase(temperature)) {
                temperature = "D";
            } else {
                temperature = "";
            }
            holder.temperatureText.setText(temperature);

            // W is appended to the stored power value.
            holder.powerText.setText(records.get(i).getPower() + "W");
            String time = records.get(i).getTime();
            if (TextUtils.isEmpty(time)) {
                time = "0";
            }
            // An empty time counts as zero; non-numeric text ends the bind in the outer catch.
            holder.timeText.setText(DateFormatter.formatHms(Long.parseLong(time)));
            // Every row shows the same 99, the kpa unit string and the vacuum success message.
            holder.valueText.setText("99");
            holder.unitText.setText(context.getString(R.string.kpa));
            holder.statusText.setText(R.string.vacuum_success);


        } catch (Exception e) {
            // Failures are logged and the row is still returned, possibly showing some values from
            // its previous record.
            e.printStackTrace();
        }
        return view;
    }


    /**
     * Holds one row's looked-up views; it lives in the row's tag and is shared with that row's
     * listeners.
     */
    private class TwoChartHolder {
        private RelativeLayout frontLayout;// 正面布局
        private RelativeLayout backLayout;// 反面布局
        private ImageView leftIcon;// 点击翻转
        private ImageView rightIcon;// 点击翻转
        private TextView verificationText;
        private TextView dateText;// 日期
        private TextView powerText;// 功率
        private TextView temperatureText;// 模式
        private TextView timeText;// 时间
        private TextView valueText;
        private TextView unitText;
        private TextView statusText;

        private RadioGroup modeGroup;// 图表切换

        private LineChartViewItem_cbxdy_power powerChart;// 功率曲线
        private LineChartViewItem_cbxdy_handle temperatureChart;// 温度曲线
    }

    /**
     * Shows whichever face is hidden and hides the visible one. The parameters are swapped when
     * viewFront is visible, so afterwards viewFront is the face to bring in. Example: front
     * visible means front turns out and back turns in. till is the duration of each half in
     * milliseconds.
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

        // The start angles are given explicitly, so leftover rotation from the last flip does not
        // carry over.
        flip = ObjectAnimator.ofFloat(viewFlipInVisible, "rotationY", -90f, 0f);
        flip_back = ObjectAnimator.ofFloat(viewFlipVisible, "rotationY", 0f, 90f);

        flip_back.setDuration(till);
        flip.setDuration(till);

        // The incoming half starts only when the outgoing face has finished turning and has been
        // set GONE.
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
