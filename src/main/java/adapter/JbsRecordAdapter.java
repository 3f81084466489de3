/*
 * Shows stored records as a list of flip cards. The front summarises one session, and the back
 * shows one of three line charts chosen by a radio group. getView inflates or reuses a row and
 * turns it face up. It parses three JSON point lists from the record into the strength, frequency
 * and mode charts, then fills the title, date, frequency, power, mode and time texts. flipViews
 * toggles the two sides, and the radio group listener shows one chart while hiding the other two.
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
import com.dj.djmclient.ui.widget.LineChartViewItem_jbs_frequency;
import com.dj.djmclient.ui.widget.LineChartViewItem_jbs_mode;
import com.dj.djmclient.ui.widget.LineChartViewItem_jbs_strength;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.reflect.TypeToken;
import app.util.DateFormatter;

public class JbsRecordAdapter extends BaseAdapter {
    /**
     * Caches one inflated row's views, including all three charts, so a reused row skips
     * findViewById.
     */
    private class JbsViewHolder {
        private RelativeLayout frontLayout;
        private RelativeLayout backLayout;
        private ImageView expandButton;
        private ImageView collapseButton;
        private TextView titleText;
        private TextView dateText;
        private TextView temperatureText;
        private TextView powerText;
        private TextView modeText;
        private TextView timeText;
        private TextView scoreText;
        private TextView unitText;
        private TextView remarkText;
        private RadioGroup tabGroup;
        private LineChartViewItem_jbs_strength strengthChart;
        private LineChartViewItem_jbs_frequency frequencyChart;
        private LineChartViewItem_jbs_mode modeChart;
    }

    private Context context;
    /**
     * Used as passed in, with no filtering or copying; getCount treats a null list as empty.
     */
    private List<QueryRecordData> records;

    public JbsRecordAdapter(Context context, List<QueryRecordData> records) {
        this.context = context;
        this.records = records;
    }

    // 翻转切换两个布局:当前隐藏的一面转出显示,另一面隐藏
    private void flipViews(RelativeLayout show, RelativeLayout hide, long duration) {
        // Whichever side is visible becomes the one to hide, so calling with (front, back) toggles
        // the card either way.
        if (show.getVisibility() != View.GONE) {
            RelativeLayout temp = show;
            show = hide;
            hide = temp;
        }

        ObjectAnimator showAnimator, hideAnimator;
        showAnimator = ObjectAnimator.ofFloat(show, "rotationY", -90.0f, 0.0f);
        hideAnimator = ObjectAnimator.ofFloat(hide, "rotationY", 0.0f, 90.0f);
        hideAnimator.setDuration(duration);
        showAnimator.setDuration(duration);
        ObjectAnimator finalShowAnimator = showAnimator;
        RelativeLayout finalShow = show;
        RelativeLayout finalHide = hide;
        // The swap of visibilities and the incoming -90 to 0 degree turn wait until the outgoing
        // side has turned to 90 degrees.
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finalHide.setVisibility(View.GONE);
                finalShowAnimator.start();
                finalShow.setVisibility(View.VISIBLE);
            }
        });
        hideAnimator.start();
    }


    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        JbsViewHolder holderView = null;
        // A new row is inflated and wired once; a reused row gets its holder back from the tag.
        if (convertView == null) {
            holderView = new JbsViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_jbs_record, null);

            // 初始化布局
            holderView.frontLayout = (RelativeLayout) convertView.findViewById(R.id.rlt_front);
            holderView.backLayout = (RelativeLayout) convertView.findViewById(R.id.rlt_back);

            // 初始化按钮
            holderView.expandButton = (ImageView) convertView.findViewById(R.id.number_img);
            holderView.collapseButton = (ImageView) convertView.findViewById(R.id.drop_img);

            // 初始化TextView
            holderView.titleText = (TextView) convertView.findViewById(R.id.jiyi);
            holderView.dateText = (TextView) convertView.findViewById(R.id.date);
            holderView.temperatureText = (TextView) convertView.findViewById(R.id.temperature);
            holderView.powerText = (TextView) convertView.findViewById(R.id.intensity);
            holderView.modeText = (TextView) convertView.findViewById(R.id.model);
            holderView.timeText = (TextView) convertView.findViewById(R.id.time);
            holderView.scoreText = (TextView) convertView.findViewById(R.id.fenshu);
            holderView.unitText = (TextView) convertView.findViewById(R.id.fen);
            holderView.remarkText = (TextView) convertView.findViewById(R.id.biaoqian);

            // 初始化tab
            holderView.tabGroup = (RadioGroup) convertView.findViewById(R.id.chart_tabg);
            holderView.strengthChart = (LineChartViewItem_jbs_strength) convertView.findViewById(R.id.strength_chart);
            holderView.frequencyChart = (LineChartViewItem_jbs_frequency) convertView.findViewById(R.id.frequency_chart);
            holderView.modeChart = (LineChartViewItem_jbs_mode) convertView.findViewById(R.id.mode_chart);

            // New rows start face up; the charts live on the back.
            holderView.frontLayout.setVisibility(View.VISIBLE);
            holderView.backLayout.setVisibility(View.GONE);
            JbsViewHolder finalHolderView = holderView;
            // Chart data is loaded in getView, so both buttons only toggle the sides.
            holderView.expandButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    flipViews(finalHolderView.frontLayout, finalHolderView.backLayout, 0);
                }
            });

            holderView.collapseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    flipViews(finalHolderView.frontLayout, finalHolderView.backLayout, 0);
                }
            });

            convertView.setTag(holderView);
        } else {
            holderView = (JbsViewHolder) convertView.getTag();
        }
        // An exception below, such as a non-numeric date or mode, is printed and stops filling the
        // row, leaving later fields as a reused view had them.
        try {
            // 给绑定元素赋值
            // 背面朝上时翻回正面
            if (holderView.frontLayout.getVisibility() == View.GONE) {
                // A reused row may have been left on its back side, so it is turned to the front
                // first.
                flipViews(holderView.frontLayout, holderView.backLayout, 0);
            }
            // 初始化曲线图
            holderView.tabGroup.check(R.id.cb_strength);
            String currentJsonString;
            // 获取强度图
            currentJsonString = records.get(i).getPowerrecord();
            List<Points> strengthChartData;

            if (!TextUtils.isEmpty(currentJsonString)) {
                strengthChartData = new Gson().fromJson(currentJsonString, new TypeToken<List<Points>>() {
                }.getType());
            } else {
                strengthChartData = new ArrayList<>();
            }
            holderView.strengthChart.setData(strengthChartData);
            // 获取频率图
            currentJsonString = records.get(i).getTemperaturerecord();
            List<Points> frequencyChartData;
            if (!TextUtils.isEmpty(currentJsonString)) {
                frequencyChartData = new Gson().fromJson(currentJsonString, new TypeToken<List<Points>>() {
                }.getType());
            } else {
                frequencyChartData = new ArrayList<>();
            }
            holderView.frequencyChart.setData(frequencyChartData);

            // 获取模式图
            currentJsonString = records.get(i).getRecord();
            List<Points> modeChartData;
            if (!TextUtils.isEmpty(currentJsonString)) {
                modeChartData = new Gson().fromJson(currentJsonString, new TypeToken<List<Points>>() {
                }.getType());
            } else {
                modeChartData = new ArrayList<>();
            }
            holderView.modeChart.setData(modeChartData);
            // 初始化曲线事件及数据初始化
            JbsViewHolder finalHolderView1 = holderView;
            // Each tab makes exactly one chart visible; an unmatched id changes nothing.
            holderView.tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.cb_strength:
                            finalHolderView1.strengthChart.setVisibility(View.VISIBLE);
                            finalHolderView1.frequencyChart.setVisibility(View.GONE);
                            finalHolderView1.modeChart.setVisibility(View.GONE);
                            break;
                        case R.id.cb_frequency:
                            finalHolderView1.strengthChart.setVisibility(View.GONE);
                            finalHolderView1.frequencyChart.setVisibility(View.VISIBLE);
                            finalHolderView1.modeChart.setVisibility(View.GONE);
                            break;
                        case R.id.cb_model:
                            finalHolderView1.strengthChart.setVisibility(View.GONE);
                            finalHolderView1.frequencyChart.setVisibility(View.GONE);
                            finalHolderView1.modeChart.setVisibility(View.VISIBLE);
                            break;

                    }
                }
            });
            // 赋值标题
            String title = context.getString(R.string.jiyi) + records.get(i).getVerification();
            holderView.titleText.setText(title);

            // 赋值日期
            String date = records.get(i).getDate();
            if (TextUtils.isEmpty(date)) {
                date = "0";
            }
            // An empty date is passed to formatDate as 0; a non-numeric one throws into the catch.
            holderView.dateText.setText(DateFormatter.formatDate(Long.parseLong(date)));
            // 赋值当前频率
            String temperature = records.get(i).getTemperature();
            if (TextUtils.isEmpty(temperature)) {
                temperature = "";
            } else {
                // The frequency comes from getTemperature with Hz appended; an empty value stays
                // blank, with no unit.
                temperature = temperature + "Hz";
            }
            holderView.temperatureText.setText(temperature);

            // 赋值强度
            String power = records.get(i).getPower();
            if (TextUtils.isEmpty(power)) {
                power = "";
            } else {
                try {
                    int powerInt = Integer.parseInt(power);
                    // Levels below 12 are multiplied by 15, and levels of 12 or more by 15 plus 5:
                    // level 10 shows 150mJ and level 12 shows 185mJ.
                    if (powerInt < 12) {
                        powerInt = powerInt * 15;
                    } else {
                        powerInt = powerInt * 15 + 5;
                    }
                    power = powerInt + "mJ";
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            holderView.powerText.setText(power);

            // 赋值模式
            String mode = records.get(i).getMode();
            String modeText = "";
            if (!TextUtils.isEmpty(mode)) {
                // Modes 1 to 9 select a label, and any other number shows as the raw string. A
                // non-numeric mode throws into the outer catch, leaving time and score unset for
                // this binding.
                switch (Integer.parseInt(mode)) {
                    case 1:
                        modeText = context.getString(R.string.mode_high_energy);
                        break;
                    case 2:
                        modeText = context.getString(R.string.mode_low_energy);
                        break;
                    case 3:
                        modeText = context.getString(R.string.mode_low_mid_energy);
                        break;
                    case 4:
                        modeText = context.getString(R.string.mode_high_mid_energy);
                        break;
                    case 5:
                        modeText = context.getString(R.string.mode_high_frequency);
                        break;
                    case 6:
                        modeText = context.getString(R.string.mode_low_frequency);
                        break;
                    case 7:
                        modeText = context.getString(R.string.mode_shu_mai);
                        break;
                    case 8:
                        modeText = context.getString(R.string.mode_mo_ya);
                        break;
                    case 9:
                        modeText = context.getString(R.string.mode_fa_za);
                        break;
                    default:
                        modeText = mode;
                        break;
                }
            }
            holderView.modeText.setText(modeText);

            // 赋值时间
            String time = records.get(i).getTime();
            if (TextUtils.isEmpty(time)) {
                time = "0";
            }
            // Unlike the date, the time is shown as the raw string, with 0 when empty.
            holderView.timeText.setText(time);
            // 给分数控件赋值
            holderView.scoreText.setText("99");
            holderView.unitText.setText(context.getString(R.string.fen));
            holderView.remarkText.setText(R.string.biaoqian);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * 获取item数量
     */
    @Override
    public int getCount() {
        // A null list yields zero rows rather than an exception.
        return records == null ? 0 : records.size();
    }

    /**
     * 获取item对应的对象
     */
    @Override
    public Object getItem(int i) {
        // Returns the QueryRecordData at this position.
        return records.get(i);
    }

    /**
     * 获取item的id
     */
    @Override
    public long getItemId(int i) {
        // The row id is simply its position.
        return i;
    }

}
