/*
 * Binds each QueryRecordData to a row with a flippable front and back panel and two line charts,
 * strength and frequency, toggled by a radio group. getView reuses rows through a
 * StrengthViewHolder on the view's tag and returns a reused row to its front panel. It parses the
 * power record and the temperature record as JSON point arrays for the two charts, then fills the
 * text fields, mapping a numeric code in the temperature field to a frequency range. flip hides
 * whichever panel is visible and reveals the other. Each chart parse has its own try, while the
 * text fields share one outer try, so an exception there stops the remaining fields.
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

import app.config.AppDefaults;
import app.util.DateFormatter;
import app.util.Logger;
import com.google.gson.reflect.TypeToken;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.record.bean.Points;
import com.dj.djmclient.ui.record.bean.QueryRecordData;
import com.dj.djmclient.ui.widget.LineChartViewItem_smy_frequency;
import com.dj.djmclient.ui.widget.LineChartViewItem_smy_strength;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

public class StrengthRecordAdapter extends BaseAdapter {

    /**
     * Stored as passed in, not copied; every adapter method indexes into it by position.
     */
    private List<QueryRecordData> mList;
    /**
     * Used to inflate rows and to look up string resources.
     */
    private Context mContext;



    public StrengthRecordAdapter(Context context, List<QueryRecordData> list) {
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
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final StrengthViewHolder strengthViewHolder;
        // Inflate and look up children only when no row is offered for reuse; a reused row carries
        // its holder in its tag.
        if (convertView == null) {
            strengthViewHolder = new StrengthViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_strength_record_item, null);

            strengthViewHolder.frontPanel = (RelativeLayout) convertView.findViewById(R.id.relt_frontPanel_chart_record_item);
            strengthViewHolder.backPanel = (RelativeLayout) convertView.findViewById(R.id.relt_backPanel_chart_record_item);
            strengthViewHolder.flipButtonLeft = (ImageView) convertView.findViewById(R.id.iv_flipButtonLeft_chart_record_item);
            strengthViewHolder.flipButtonRight = (ImageView) convertView.findViewById(R.id.iv_flipButtonRight_chart_record_item);
            strengthViewHolder.verificationText = (TextView) convertView.findViewById(R.id.tv_verification_chart_record_item);
            strengthViewHolder.dateText = (TextView) convertView.findViewById(R.id.tv_date_chart_record_item);
            strengthViewHolder.frequencyText = (TextView) convertView.findViewById(R.id.tv_frequency_strength_record_item);
            strengthViewHolder.powerText = (TextView) convertView.findViewById(R.id.tv_power_strength_record_item);
            strengthViewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_time_chart_record_item);
            strengthViewHolder.codeText = (TextView) convertView.findViewById(R.id.tv_code_chart_record_item);
            strengthViewHolder.labelText = (TextView) convertView.findViewById(R.id.tv_label_chart_record_item);
            strengthViewHolder.noteText = (TextView) convertView.findViewById(R.id.tv_note_chart_record_item);
            strengthViewHolder.modeGroup = (RadioGroup)convertView.findViewById(R.id.rg_mode_chart_record_item);
            strengthViewHolder.strengthChart = (LineChartViewItem_smy_strength) convertView.findViewById(R.id.lc_strength_strength_record_item);
            strengthViewHolder.frequencyChart = (LineChartViewItem_smy_frequency) convertView.findViewById(R.id.lc_frequency_strength_record_item);



            // New rows start on the front panel.
            strengthViewHolder.frontPanel.setVisibility(View.VISIBLE);
            strengthViewHolder.backPanel.setVisibility(View.GONE);

            boolean flagE = AppDefaults.flagE;

            // Both buttons toggle the panels through flip with zero duration. They capture this
            // row's holder, which stays with the view across reuse.
            strengthViewHolder.flipButtonLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flip(strengthViewHolder.frontPanel, strengthViewHolder.backPanel, 0);
                }
            });
            strengthViewHolder.flipButtonRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flip(strengthViewHolder.frontPanel, strengthViewHolder.backPanel, 0);
                }
            });
            convertView.setTag(strengthViewHolder);
        } else {
            strengthViewHolder = (StrengthViewHolder) convertView.getTag();
        }


        try {
            // A reused row left on its back panel is flipped back, so every binding starts on the
            // front.
            if(strengthViewHolder.frontPanel.getVisibility() == View.GONE){
                flip(strengthViewHolder.frontPanel, strengthViewHolder.backPanel, 0);
            }

            // Selects the strength chart's button before this binding attaches its listener. On a
            // new row no listener reacts; on a reused row the listener from its earlier binding
            // does.
            strengthViewHolder.modeGroup.check(R.id.rb_mode_strength);
            //强度图
            try {
                List<Points> strengthList;
                Gson gson = new Gson();
                String pString = mList.get(position).getPowerrecord();//查询到传入的字段
                Logger.logDebug("TAG","powerString = " + pString);
                // A null, empty or "0" string gives an empty chart. Anything else must be a JSON
                // array of Points, and a syntax error is caught here so the frequency chart and
                // the text fields still get bound.
                if (!TextUtils.isEmpty(pString)&&!"0".equals(pString)) {
                    strengthList = gson.fromJson(pString, new TypeToken<List<Points>>() {
                    }.getType());
                }else {
                    strengthList = new ArrayList<>();
                }
                strengthViewHolder.strengthChart.setData(strengthList);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            //频率图
            try {
                List<Points> frequencyList;
                Gson gson = new Gson();
                // The frequency chart is fed from the temperature record field, parsed under the
                // same rules as the strength data.
                String tString = mList.get(position).getTemperaturerecord();//查询到传入的字段
                Logger.logDebug("TAG","temperatureString = " + tString);
                if (!TextUtils.isEmpty(tString)&&!"0".equals(tString)) {
                    frequencyList = gson.fromJson(tString, new TypeToken<List<Points>>() {
                    }.getType());
                }else {
                    frequencyList = new ArrayList<>();
                }
                strengthViewHolder.frequencyChart.setData(frequencyList);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            // The strength button shows only the strength chart, and the second button only the
            // frequency chart; other ids change nothing.
            strengthViewHolder.modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId){
                        case R.id.rb_mode_strength:
                            strengthViewHolder.strengthChart.setVisibility(View.VISIBLE);
                            strengthViewHolder.frequencyChart.setVisibility(View.GONE);
                            break;
                        case R.id.rb_mode2_strength:
                            strengthViewHolder.strengthChart.setVisibility(View.GONE);
                            strengthViewHolder.frequencyChart.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            });

            String verification = mContext.getString(R.string.verification) + mList.get(position).getVerification();
            strengthViewHolder.verificationText.setText(verification);

            // An empty date is formatted as 0; a non-numeric value throws and skips the remaining
            // fields.
            String date = mList.get(position).getDate();
            if ((TextUtils.isEmpty(date))) {
                date = "0";
            }
            strengthViewHolder.dateText.setText(DateFormatter.formatDate(Long.parseLong(date)));
            // This field carries a frequency code rather than a temperature; an empty value
            // becomes 0, which maps to no text.
            String temperature = mList.get(position).getTemperature();//频率
            if ((TextUtils.isEmpty(temperature))) {
                temperature = "0";
            }
            String frequency;
            // Codes 1 to 5 select a fixed range label, with 1 and 5 giving the same one; for
            // example "3" gives 1157-1645Hz, and any other number gives an empty string. A
            // non-integer throws NumberFormatException, caught by the outer block, which leaves
            // power, time and the fixed fields unset.
            int temp = Integer.parseInt(temperature);
            if(1 == temp){
                frequency = "496-1645Hz";
            }else if(2 == temp){
                frequency = "1645Hz";
            }else if(3 == temp){
                frequency = "1157-1645Hz";
            }else if(4 == temp){
                frequency = "496-1116Hz";
            }else if(5 == temp){
                frequency = "496-1645Hz";
            }else {
                frequency = "";
            }
            strengthViewHolder.frequencyText.setText(frequency);

            String power = mList.get(position).getPower();
            // Shown as the raw string, with no unit added.
            strengthViewHolder.powerText.setText(power);

            String time = mList.get(position).getTime();
            // An empty time becomes 0 before formatHms formats it.
            if ((TextUtils.isEmpty(time))) {
                time = "0";
            }
            strengthViewHolder.timeText.setText(DateFormatter.formatHms(Long.parseLong(time)));

            // These three texts are fixed and do not depend on the record.
            strengthViewHolder.codeText.setText("99");

            strengthViewHolder.labelText.setText(mContext.getString(R.string.no));

            strengthViewHolder.noteText.setText(R.string.record_electronic_signature);

        } catch (Exception e) {
            // Failures are only printed; the row is returned with whatever was bound up to that
            // point.
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Hides the visible panel by turning it from 0 to 90 degrees about the Y axis, then, when that
     * animation ends, shows the other panel turning from -90 to 0. With the front visible,
     * backPart is the one revealed, and the next call reverses the roles. The hidden panel keeps
     * its 90-degree rotation until a later reveal restarts it at -90.
     */
    private void flip(RelativeLayout frontPart, RelativeLayout backPart, long animationDuration) {
        //确定正面及背面
        final RelativeLayout finalFrontPart, finalBackPart;
        // The panel that is not GONE is currently showing, so it becomes the one to hide.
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

        // Starting the reveal only in onAnimationEnd makes the two turns run one after the other.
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
     * Caches the row's child views, found once at inflation and reused on every binding.
     */
    private class StrengthViewHolder {

        private RelativeLayout frontPanel;
        private RelativeLayout backPanel;
        private ImageView flipButtonLeft;
        private ImageView flipButtonRight;
        private TextView verificationText;
        private TextView dateText;
        private TextView frequencyText;
        private TextView powerText;
        private TextView timeText;
        private TextView codeText;
        private TextView labelText;
        private TextView noteText;
        private RadioGroup modeGroup;
        private LineChartViewItem_smy_strength strengthChart;
        private LineChartViewItem_smy_frequency frequencyChart;
    }

}
