/*
 * Binds each QueryRecordData in a list to a list row. The row has a front panel of session details
 * and a back panel, swapped by two flip buttons, plus four line charts of which a radio group
 * shows one. getView reuses rows through a ChartViewHolder kept in the view's tag and forces a
 * reused row back to its front panel. It then parses four JSON point arrays with Gson into the
 * charts and fills the text fields from the record. flip is called by the buttons and by getView;
 * it hides whichever panel is visible and shows the other. All binding steps run in one try block,
 * so an exception stops the binding where it occurs.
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
import com.google.gson.reflect.TypeToken;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.record.bean.Points;
import com.dj.djmclient.ui.record.bean.QueryRecordData;
import com.dj.djmclient.ui.widget.LineChartViewItem_rmj_handle;
import com.dj.djmclient.ui.widget.LineChartViewItem_rmj_negative_pressure;
import com.dj.djmclient.ui.widget.LineChartViewItem_rmj_power;
import com.dj.djmclient.ui.widget.LineChartViewItem_rmj_temperature;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ChartRecordAdapter extends BaseAdapter {

    /**
     * Kept as passed in, not copied; getCount, getItem and getView all index into it, so a
     * position must be below its size at call time.
     */
    private List<QueryRecordData> mList;
    /**
     * Used to inflate rows and to look up string resources.
     */
    private Context mContext;

    public ChartRecordAdapter(Context context, List<QueryRecordData> list) {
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
        // The id is the position itself, so an item's id changes if items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ChartViewHolder chartViewHolder;
        // A null convertView means there is no row to recycle: inflate one, look up every child
        // once and store them in a holder on the view's tag. Otherwise the holder is read back
        // from the tag.
        if (convertView == null) {
            chartViewHolder = new ChartViewHolder();
            // Inflated with a null parent, so the root's layout parameters from the XML are not
            // resolved against the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_chart_record_item, null);

            chartViewHolder.frontPanel = (RelativeLayout) convertView.findViewById(R.id.relt_frontPanel_chart_record_item);
            chartViewHolder.backPanel = (RelativeLayout) convertView.findViewById(R.id.relt_backPanel_chart_record_item);
            chartViewHolder.flipButtonLeft = (ImageView) convertView.findViewById(R.id.iv_flipButtonLeft_chart_record_item);
            chartViewHolder.flipButtonRight = (ImageView) convertView.findViewById(R.id.iv_flipButtonRight_chart_record_item);
            chartViewHolder.verificationText = (TextView) convertView.findViewById(R.id.tv_verification_chart_record_item);
            chartViewHolder.dateText = (TextView) convertView.findViewById(R.id.tv_date_chart_record_item);
            chartViewHolder.powerText = (TextView) convertView.findViewById(R.id.tv_power_chart_record_item);
            chartViewHolder.levelText = (TextView) convertView.findViewById(R.id.tv_level_chart_record_item);
            chartViewHolder.typeText = (TextView) convertView.findViewById(R.id.tv_type_chart_record_item);
            chartViewHolder.temperatureText = (TextView) convertView.findViewById(R.id.tv_temperature_chart_record_item);
            chartViewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_time_chart_record_item);
            chartViewHolder.codeText = (TextView) convertView.findViewById(R.id.tv_code_chart_record_item);
            chartViewHolder.labelText = (TextView) convertView.findViewById(R.id.tv_label_chart_record_item);
            chartViewHolder.noteText = (TextView) convertView.findViewById(R.id.tv_note_chart_record_item);
            chartViewHolder.modeGroup = (RadioGroup)convertView.findViewById(R.id.rg_mode_chart_record_item);
            chartViewHolder.powerChart = convertView.findViewById(R.id.lc_rmj_power_chart_record_item);
            chartViewHolder.handleChart = convertView.findViewById(R.id.lc_rmj_handle_chart_record_item);
            chartViewHolder.negativePressureChart = convertView.findViewById(R.id.lc_rmj_negative_pressure_chart_record_item);
            chartViewHolder.temperatureChart = convertView.findViewById(R.id.lc_rmj_temperature_chart_record_item);


            // A new row starts on its front panel; further down, getView restores this state for
            // reused rows.
            chartViewHolder.frontPanel.setVisibility(View.VISIBLE);
            chartViewHolder.backPanel.setVisibility(View.GONE);
            // Both buttons call flip with zero duration, so each one toggles between the panels
            // whichever is showing. The listeners capture this row's holder, which stays with the
            // view when it is reused.
            chartViewHolder.flipButtonLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flip(chartViewHolder.frontPanel, chartViewHolder.backPanel, 0);
                }
            });

            chartViewHolder.flipButtonRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flip(chartViewHolder.frontPanel, chartViewHolder.backPanel, 0);
                }
            });

            convertView.setTag(chartViewHolder);
        } else {
            chartViewHolder = (ChartViewHolder) convertView.getTag();
        }


        try {
            // A reused row may have been left on its back panel; flipping here returns it to the
            // front so every binding starts the same way.
            if(chartViewHolder.frontPanel.getVisibility() == View.GONE){
                flip(chartViewHolder.frontPanel, chartViewHolder.backPanel, 0);
            }
            // Selects the third mode, which maps to the power chart below. The change listener is
            // attached afterwards, so on a freshly inflated row this check runs no listener. A
            // reused row still has the listener from its earlier binding, which acts on the same
            // holder.
            chartViewHolder.modeGroup.check(R.id.rb_mode3_chart_record_item);
            //添加数据
            Gson gson = new Gson();

            //功率图
            List<Points> powerList = new ArrayList<>();
            // Each chart defaults to an empty list, and only a non-empty string is parsed as a
            // JSON array of Points. A parse error jumps to the outer catch and skips every field
            // after it.
            String pString = mList.get(position).getPowerrecord();//查询到传入的字段
            if (!TextUtils.isEmpty(pString)) {
                powerList = gson.fromJson(pString, new TypeToken<List<Points>>() {
                }.getType());
            }
            chartViewHolder.powerChart.setData(powerList);


            //手柄图
            List<Points> handleList = new ArrayList<>();
            // The handle chart is fed from the generic record field, not from a field of its own.
            String hString = mList.get(position).getRecord();
            if (!TextUtils.isEmpty(hString)) {
                handleList = gson.fromJson(hString, new TypeToken<List<Points>>() {
                }.getType());
            }
            chartViewHolder.handleChart.setData(handleList);


            //负压图
            List<Points> nPressureList = new ArrayList<>();
            // Same pattern as the power chart, reading the pressure record string.
            String nPString = mList.get(position).getPressurerecord();
            if (!TextUtils.isEmpty(nPString)) {
                nPressureList = gson.fromJson(nPString, new TypeToken<List<Points>>() {
                }.getType());
            }
            chartViewHolder.negativePressureChart.setData(nPressureList);


            //温度图
            List<Points> temperatureList = new ArrayList<>();
            // Same pattern again, reading the temperature record string.
            String tempString = mList.get(position).getTemperaturerecord();
            if (!TextUtils.isEmpty(tempString)) {
                temperatureList = gson.fromJson(tempString, new TypeToken<List<Points>>() {
                }.getType());
            }
            chartViewHolder.temperatureChart.setData(temperatureList);


            // Exactly one chart is visible per mode: mode1 handle, mode2 negative pressure, mode3
            // power, mode4 temperature. Any other id changes nothing, and each binding replaces
            // the previous listener.
            chartViewHolder.modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId){
                        case R.id.rb_mode1_chart_record_item:
                            chartViewHolder.powerChart.setVisibility(View.GONE);
                            chartViewHolder.handleChart.setVisibility(View.VISIBLE);
                            chartViewHolder.negativePressureChart.setVisibility(View.GONE);
                            chartViewHolder.temperatureChart.setVisibility(View.GONE);
                            break;
                        case R.id.rb_mode2_chart_record_item:
                            chartViewHolder.powerChart.setVisibility(View.GONE);
                            chartViewHolder.handleChart.setVisibility(View.GONE);
                            chartViewHolder.negativePressureChart.setVisibility(View.VISIBLE);
                            chartViewHolder.temperatureChart.setVisibility(View.GONE);
                            break;
                        case R.id.rb_mode3_chart_record_item:
                            chartViewHolder.powerChart.setVisibility(View.VISIBLE);
                            chartViewHolder.handleChart.setVisibility(View.GONE);
                            chartViewHolder.negativePressureChart.setVisibility(View.GONE);
                            chartViewHolder.temperatureChart.setVisibility(View.GONE);
                            break;
                        case R.id.rb_mode4_chart_record_item:
                            chartViewHolder.powerChart.setVisibility(View.GONE);
                            chartViewHolder.handleChart.setVisibility(View.GONE);
                            chartViewHolder.negativePressureChart.setVisibility(View.GONE);
                            chartViewHolder.temperatureChart.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            });

            // The verification value is appended to the localized prefix as it is.
            String verification = mContext.getString(R.string.verification) + mList.get(position).getVerification();
            chartViewHolder.verificationText.setText(verification);

            String date = mList.get(position).getDate();
            // An empty date becomes "0", so formatDate receives 0; a non-numeric string makes
            // parseLong throw and ends the binding here.
            if ((TextUtils.isEmpty(date))) {
                date = "0";
            }
            chartViewHolder.dateText.setText(DateFormatter.formatDate(Long.parseLong(date)));

            String level = mList.get(position).getLevel();
            String settingLevel = "";
            // Level "1" and "2" map to their setting strings. Any other value, or none, sets empty
            // text, so a reused row does not keep an old level.
            if (!TextUtils.isEmpty(level)) {
                if ("1".equalsIgnoreCase(level)) {
                    settingLevel = mContext.getString(R.string.setting_level_1);
                } else if ("2".equalsIgnoreCase(level)) {
                    settingLevel = mContext.getString(R.string.setting_level_2);
                }
            }
            chartViewHolder.levelText.setText(settingLevel);

            String power = mList.get(position).getPower();
            // The raw power string gets a watt suffix; nothing is parsed.
            chartViewHolder.powerText.setText((power + "W"));

            String puissance = mList.get(position).getPuissance();
            String settingType = "";
            // Same scheme as the level with three power types, "1", "2" and "3"; anything else
            // shows an empty string.
            if (!TextUtils.isEmpty(puissance)) {
                if ("1".equalsIgnoreCase(puissance)) {
                    settingType = mContext.getString(R.string.setting_power_type_1);
                } else if ("2".equalsIgnoreCase(puissance)) {
                    settingType = mContext.getString(R.string.setting_power_type_2);
                } else if ("3".equalsIgnoreCase(puissance)) {
                    settingType = mContext.getString(R.string.setting_power_type_3);
                }
            }
            chartViewHolder.typeText.setText(settingType);


            String temperature = mList.get(position).getTemperature();
            // A Celsius suffix is appended to the raw string.
            chartViewHolder.temperatureText.setText((temperature + "℃"));

            String time = mList.get(position).getTime();
            // As with the date, an empty time becomes 0 before formatHms formats it; a non-numeric
            // value throws.
            if ((TextUtils.isEmpty(time))) {
                time = "0";
            }
            chartViewHolder.timeText.setText(DateFormatter.formatHms(Long.parseLong(time)));



            // These three fields get fixed values that do not depend on the record.
            chartViewHolder.codeText.setText("99");

            chartViewHolder.labelText.setText(mContext.getString(R.string.no));

            chartViewHolder.noteText.setText(R.string.record_electronic_signature);

        } catch (Exception e) {
            // Exceptions are only printed; the row is still returned with the fields set before
            // the failure.
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Swaps which panel is visible. The visible panel turns from 0 to 90 degrees about the Y axis;
     * when that ends it is hidden and the other is shown, turning from -90 to 0. Example: with the
     * front visible, backPart takes the reveal role; on the next call the roles reverse. A hidden
     * panel is left at 90 degrees until a later reveal restarts it at -90.
     */
    private void flip(RelativeLayout frontPart, RelativeLayout backPart, long animationDuration) {
        //确定正面及背面
        final RelativeLayout finalFrontPart, finalBackPart;
        // A panel that is not GONE is the one showing, so it takes the hiding role and the other
        // panel is the one to reveal.
        if (frontPart.getVisibility() != View.GONE) {
            finalFrontPart = backPart;
            finalBackPart = frontPart;
        } else {
            finalFrontPart = frontPart;
            finalBackPart = backPart;
        }

        //先移动正面,再呈现背面
        final ObjectAnimator back = ObjectAnimator.ofFloat(finalFrontPart, "rotationY", -90f, 0f);
        final ObjectAnimator front = ObjectAnimator.ofFloat(finalBackPart, "rotationY", 0f, 90f);
        back.setDuration(animationDuration);
        front.setDuration(animationDuration);

        // The reveal starts only when the hide animation ends, so the two turns run one after the
        // other.
        front.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finalBackPart.setVisibility(View.GONE);
                back.start();
                finalFrontPart.setVisibility(View.VISIBLE);
            }
        });
        front.start();
    }


    /**
     * Holds the row's child views so they are looked up once per inflated row instead of on every
     * binding.
     */
    private class ChartViewHolder {

        private RelativeLayout frontPanel;
        private RelativeLayout backPanel;
        private ImageView flipButtonLeft;
        private ImageView flipButtonRight;
        private TextView verificationText;
        private TextView dateText;
        private TextView powerText;
        private TextView levelText;
        private TextView typeText;
        private TextView temperatureText;
        private TextView timeText;
        private TextView codeText;
        private TextView labelText;
        private TextView noteText;
        private RadioGroup modeGroup;
        private LineChartViewItem_rmj_power powerChart;
        private LineChartViewItem_rmj_handle handleChart;
        private LineChartViewItem_rmj_negative_pressure negativePressureChart;
        private LineChartViewItem_rmj_temperature temperatureChart;
    }

}
