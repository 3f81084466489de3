/*
 * Shows QueryRecordData records as two-sided cards whose front and back are swapped by flip. Each
 * row is inflated once from item_dkm1_record and its views are cached in a ViewHolder held as the
 * view tag. Each bind in getView returns the card to its front and uses Gson to parse three JSON
 * point lists from the record into the power, project and temperature charts. It then fills the
 * verification, date, mode, power and time text. A RadioGroup listener shows one chart at a time,
 * and parsing failures are caught only by the single catch around the bind, so a bad value leaves
 * every field after it unchanged.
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
import com.dj.djmclient.ui.widget.LineChartViewItem_dkm1_project;
import com.dj.djmclient.ui.widget.LineChartViewItem_dkm1_temperature;
import com.dj.djmclient.ui.widget.LineChartView_dkm1_power;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.reflect.TypeToken;

public class Dkm1RecordAdapter extends BaseAdapter {
    /**
     * Shared with the caller, not copied; each position indexes it directly.
     */
    private List<QueryRecordData> records;
    private Context context;

    public Dkm1RecordAdapter(Context context, List<QueryRecordData> records) {
        this.context = context;
        this.records = records;
    }

    /**
     * Reads t's visibility to choose: if t is gone, t is shown and g hidden, otherwise the
     * reverse. The hidden side rotates to 90 degrees first. Its end listener then sets it GONE,
     * rotates the shown side in from -90 and makes it visible, so the two sides swap one after the
     * other. All callers pass 0 as the duration.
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
            // Inflated only when no view is recycled; the null parent means the root's XML layout
            // parameters are not applied.
            view = LayoutInflater.from(context).inflate(R.layout.item_dkm1_record, null);
            holder.frontLayout = (RelativeLayout) view.findViewById(R.id.view_front);
            holder.backLayout = (RelativeLayout) view.findViewById(R.id.view_back);
            holder.flipButtonFront = (ImageView) view.findViewById(R.id.view_flip_a);
            holder.flipButtonBack = (ImageView) view.findViewById(R.id.view_flip_b);
            holder.verificationText = (TextView) view.findViewById(R.id.item_tv_work_verification);
            holder.dateText = (TextView) view.findViewById(R.id.item_tv_work_date);
            holder.modeText = (TextView) view.findViewById(R.id.item_tv_project);
            holder.powerText = (TextView) view.findViewById(R.id.item_tv_work_power);
            holder.timeText = (TextView) view.findViewById(R.id.item_tv_work_time);
            holder.fixedText = (TextView) view.findViewById(R.id.item_tv_work_held);
            holder.operatorText = (TextView) view.findViewById(R.id.item_tv_work_operator);
            holder.unitText = (TextView) view.findViewById(R.id.item_tv_work_symbol);
            holder.chartSwitch = (RadioGroup) view.findViewById(R.id.chart_switch);
            holder.powerChart = (LineChartView_dkm1_power) view.findViewById(R.id.mchart_power);
            holder.projectChart = (LineChartViewItem_dkm1_project) view.findViewById(R.id.mchart_project);
            holder.temperatureChart = (LineChartViewItem_dkm1_temperature) view.findViewById(R.id.mchart_dkm1_temperature);
            // Front visible and back gone is the start state flip depends on to pick which side to
            // hide.
            holder.frontLayout.setVisibility(View.VISIBLE);
            holder.backLayout.setVisibility(View.GONE);
            final ViewHolder finalHolder1 = holder;
            // Front and back buttons make the same call, so each press toggles the card from
            // whichever side is showing.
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
            // Stored so a recycled row finds its views through getTag instead of searching again.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        try {
            // A recycled card left on its back is turned to the front before new data goes in.
            if (holder.frontLayout.getVisibility() == View.GONE) {
                flip(holder.frontLayout, holder.backLayout, 0);
            }
            // Checked before the listener below is registered, so on a new row no listener sees
            // it; on a recycled row the listener from an earlier bind of this holder does.
            holder.chartSwitch.check(R.id.btn_project);
            // powerrecord goes to the power chart through setShowItemData, record to the project
            // chart and temperaturerecord to the temperature chart. Null or empty text gives an
            // empty list. Malformed JSON throws out of Gson into the outer catch, skipping every
            // later step of this bind.
            String powerrecord = records.get(i).getPowerrecord();
            List<Points> powerData;
            if (!TextUtils.isEmpty(powerrecord)) {
                Gson gson = new Gson();
                powerData = gson.fromJson(powerrecord, new TypeToken<List<Points>>() {

                }.getType());
            } else {
                powerData = new ArrayList<>();
            }
            holder.powerChart.setShowItemData(powerData);

            String pm = records.get(i).getRecord();
            List<Points> pmData;
            if (!TextUtils.isEmpty(pm)) {
                Gson gson = new Gson();
                pmData = gson.fromJson(pm, new TypeToken<List<Points>>() {

                }.getType());
            } else {
                pmData = new ArrayList<>();
            }
            holder.projectChart.setData(pmData);

            String temperaturerecord = records.get(i).getTemperaturerecord();
            List<Points> temperatureData;
            if (!TextUtils.isEmpty(temperaturerecord)) {
                Gson gson = new Gson();
                temperatureData = gson.fromJson(temperaturerecord, new TypeToken<List<Points>>() {

                }.getType());
            } else {
                temperatureData = new ArrayList<>();
            }
            holder.temperatureChart.setData(temperatureData);
            final ViewHolder finalHolder2 = holder;
            // Set anew on each bind, replacing the old one; each handled id shows its chart and
            // hides the other two, and other ids change nothing.
            holder.chartSwitch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    switch (i) {
                        case R.id.btn_power:
                            finalHolder2.powerChart.setVisibility(View.VISIBLE);
                            finalHolder2.projectChart.setVisibility(View.GONE);
                            finalHolder2.temperatureChart.setVisibility(View.GONE);
                            break;
                        case R.id.btn_project:
                            finalHolder2.powerChart.setVisibility(View.GONE);
                            finalHolder2.projectChart.setVisibility(View.VISIBLE);
                            finalHolder2.temperatureChart.setVisibility(View.GONE);
                            break;
                        case R.id.btn_temperature:
                            finalHolder2.powerChart.setVisibility(View.GONE);
                            finalHolder2.projectChart.setVisibility(View.GONE);
                            finalHolder2.temperatureChart.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            });

            // Prefix from R.string.aaa1 followed by the verification; null becomes the text
            // "null".
            String verification = context.getString(R.string.aaa1) + records.get(i).getVerification();
            holder.verificationText.setText(verification);

            // Empty or null becomes "0" and is formatted from 0. Text that is not a long makes
            // Long.parseLong throw, and the outer catch then skips the remaining fields.
            String date_time = records.get(i).getDate();
            if (TextUtils.isEmpty(date_time)) {
                date_time = "0";
            }
            String w_date = DateFormatter.formatDate(Long.parseLong(date_time));
            holder.dateText.setText(w_date);
            // Modes "1" to "4" pick a project label. Null, empty or any other value leaves
            // modeText empty.
            holder.modeText.setText("");
            if (records.get(i).getMode() != null && !records.get(i).getMode().equals("")) {
                String mode = records.get(i).getMode();
                if (mode.equals("1")) {
                    holder.modeText.setText(R.string.project_head);
                } else if (mode.equals("2")) {
                    holder.modeText.setText(R.string.project_hair);
                } else if (mode.equals("3")) {
                    holder.modeText.setText(R.string.project_free);
                } else if (mode.equals("4")) {
                    holder.modeText.setText(R.string.project_ap2);
                }
            }
            // A power of 30 shows as "30w"; a null power shows as "nullw".
            String power = records.get(i).getPower() + "w";
            holder.powerText.setText(power);
            // Same rule as the date: empty becomes "0", and non-numeric text ends the bind through
            // the outer catch.
            String time_date = records.get(i).getTime();
            if (TextUtils.isEmpty(time_date)) {
                time_date = "0";
            }
            String w_time = DateFormatter.formatHms(Long.parseLong(time_date));
            holder.timeText.setText(w_time);
            // Constant for every record; nothing here comes from the record.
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
        // The position is the id, so it identifies a record only while the list order is
        // unchanged.
        return i;
    }


    /**
     * Created once per inflated row and reused via the view tag; as an inner class it holds a
     * reference to the adapter.
     */
    private class ViewHolder {
        private RelativeLayout frontLayout;
        private RelativeLayout backLayout;

        private ImageView flipButtonFront;
        private ImageView flipButtonBack;
        private TextView verificationText;
        private TextView dateText;
        private TextView modeText;
        private TextView powerText;
        private TextView timeText;
        private TextView fixedText;
        private TextView operatorText;
        private TextView unitText;
        private RadioGroup chartSwitch;
        private LineChartView_dkm1_power powerChart;
        private LineChartViewItem_dkm1_project projectChart;
        private LineChartViewItem_dkm1_temperature temperatureChart;
    }
}
