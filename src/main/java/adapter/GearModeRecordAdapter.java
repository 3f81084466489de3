/*
 * Binds a list of QueryRecordData entries to flip-card rows, each with a front face holding three
 * switchable line charts and a back face, toggled by two image buttons. getView inflates a row
 * once and caches its child views in a GearModeViewHolder stored as the view tag. On every bind it
 * turns the card back to its front, parses three JSON point lists from the record into the charts,
 * and fills the text fields. flipCards is shared by the button listeners and that reset step, and
 * it works out which face is showing from the front layout's visibility.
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

import com.dj.djmclient.ui.record.bean.Points;
import com.dj.djmclient.ui.record.bean.QueryRecordData;
import com.dj.djmclient.ui.widget.LineChartViewItem_k66_gear;
import com.dj.djmclient.ui.widget.LineChartViewItem_k66_mode;
import com.dj.djmclient.ui.widget.LineChartViewItem_k66_strength;
import com.google.gson.Gson;

import app.util.DateFormatter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class GearModeRecordAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list given to the constructor; counts, items and binds all index straight into it by
     * position.
     */
    private List<QueryRecordData> records;

    public GearModeRecordAdapter(Context context, List<QueryRecordData> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    /**
     * Holds the child views of one inflated row so a recycled row skips the findViewById lookups;
     * one instance per row view, attached with setTag and read back with getTag.
     */
    private class GearModeViewHolder {
        private RelativeLayout frontLayout;
        private RelativeLayout backLayout;
        private ImageView flipButtonFront;
        private ImageView flipButtonBack;
        private RadioGroup modeSwitch;
        private LineChartViewItem_k66_gear gearChart;
        private LineChartViewItem_k66_strength strengthChart;
        private LineChartViewItem_k66_mode modeChart;

        private TextView verificationText;
        private TextView dateText;
        private TextView levelText;
        private TextView modeText;
        private TextView timeText;
        private TextView vacuoText;
        private TextView scoreText;
        private TextView labelText;
        private TextView label2Text;
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id matches a record only while the list order
        // stays the same.
        return position;
    }

    /**
     * 正反面切换
     *
     * @param frontLayout       正面布局
     * @param backLayout        反面布局
     * @param animDurationMills 动画时长
     */
    private void flipCards(RelativeLayout frontLayout, RelativeLayout backLayout, long animDurationMills) {
        // The front being GONE is the only case read as "back showing"; any other front
        // visibility, including INVISIBLE, counts as the front showing.
        RelativeLayout visibleLayout, invisibleLayout;
        if (frontLayout.getVisibility() == View.GONE) {
            visibleLayout = backLayout;
            invisibleLayout = frontLayout;
        } else {
            visibleLayout = frontLayout;
            invisibleLayout = backLayout;
        }

        // 动画
        ObjectAnimator visToInvis = ObjectAnimator.ofFloat(visibleLayout, "rotationY",
                0f, 90f);
        // The incoming face starts at -90 degrees, edge-on from the opposite side, so the two
        // half-turns together read as one continuous turn.
        ObjectAnimator invisToVis = ObjectAnimator.ofFloat(invisibleLayout, "rotationY",
                -90f, 0f);
        visToInvis.setDuration(animDurationMills);
        invisToVis.setDuration(animDurationMills);
        // The second half starts only when the first ends, so both faces are never shown at once;
        // the outgoing face is hidden while edge-on, before the incoming one becomes visible.
        visToInvis.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                visibleLayout.setVisibility(View.GONE);
                invisToVis.start();
                invisibleLayout.setVisibility(View.VISIBLE);
            }
        });
        visToInvis.start();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final so the click and checked-change listeners created below can capture the holder.
        final GearModeViewHolder vh;
        if (convertView == null) {
            vh = new GearModeViewHolder();
            convertView = LayoutInflater.from(context).inflate(2131492997, null);
            vh.frontLayout = (RelativeLayout) convertView.findViewById(2131297428);
            vh.backLayout = (RelativeLayout) convertView.findViewById(2131297427);
            vh.flipButtonFront = (ImageView) convertView.findViewById(2131297348);
            vh.flipButtonBack = (ImageView) convertView.findViewById(2131297346);
            //控件赋值
            vh.verificationText = (TextView) convertView.findViewById(2131297437);
            vh.dateText = (TextView) convertView.findViewById(2131297431);
            vh.levelText = (TextView) convertView.findViewById(2131297432);
            vh.modeText = (TextView) convertView.findViewById(2131297441);
            vh.vacuoText = (TextView) convertView.findViewById(2131297448);
            vh.timeText = (TextView) convertView.findViewById(2131297447);
            vh.scoreText = (TextView) convertView.findViewById(2131297444);
            vh.labelText = (TextView) convertView.findViewById(2131297442);
            vh.label2Text = (TextView) convertView.findViewById(2131297443);
            vh.modeSwitch = (RadioGroup) convertView.findViewById(2131297426);
            vh.gearChart = (LineChartViewItem_k66_gear) convertView.findViewById(2131297389);
            vh.strengthChart = (LineChartViewItem_k66_strength) convertView.findViewById(2131297391);
            vh.modeChart = (LineChartViewItem_k66_mode) convertView.findViewById(2131297390);
            // 初始化时显示正面，隐藏反面
            vh.frontLayout.setVisibility(View.VISIBLE);
            vh.backLayout.setVisibility(View.GONE);

            // 设置翻转按钮点击监听
            vh.flipButtonFront.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A zero duration makes the turn immediate; both buttons call the same toggle,
                    // so each press swaps whichever face is currently showing.
                    flipCards(vh.frontLayout, vh.backLayout, 0);
                }
            });
            vh.flipButtonBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flipCards(vh.frontLayout, vh.backLayout, 0);
                }
            });
            // The stored holder is what the else branch recovers for recycled rows.
            convertView.setTag(vh);
        } else {
            vh = (GearModeViewHolder) convertView.getTag();
        }
        // Any exception while binding, such as malformed JSON or a non-numeric date, is caught and
        // printed, and every field after the failing step keeps what the layout or an earlier bind
        // left in it.
        try {

            // A recycled row may have been left on its back face; flipping it here returns every
            // bound row to its front.
            if (vh.frontLayout.getVisibility() == View.GONE) {
                flipCards(vh.frontLayout, vh.backLayout, 0);
            }
            // A RadioGroup ignores a check of the id it already holds, so checking a different id
            // first makes the later check a real change; a listener still attached from this row's
            // earlier bind then fires and resets which chart is shown.
            vh.modeSwitch.check(2131297423);
            String json = records.get(position).getMode();
            ArrayList<Points> pointsArrayList;
            // Null or empty JSON yields an empty list, so each chart always receives a non-null
            // list.
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the ArrayList<Points> element type for
                // Gson, which a plain class literal would lose to erasure.
                pointsArrayList = gson.fromJson(json, new TypeToken<ArrayList<Points>>() {
                }.getType());
            } else {
                pointsArrayList = new ArrayList<Points>();
            }
            vh.gearChart.setData(pointsArrayList);
            String location = records.get(position).getLocation();
            ArrayList<Points> pointsArrayList2;
            if (!TextUtils.isEmpty(location)) {
                Gson gson2 = new Gson();
                pointsArrayList2 = gson2.fromJson(location, new TypeToken<ArrayList<Points>>() {
                }.getType());
            } else {
                pointsArrayList2 = new ArrayList<Points>();
            }
            vh.strengthChart.setData(pointsArrayList2);
            String program = records.get(position).getProgram();
            ArrayList<Points> pointsArrayList3;
            if (!TextUtils.isEmpty(program)) {
                Gson gson3 = new Gson();
                pointsArrayList3 = gson3.fromJson(program, new TypeToken<ArrayList<Points>>() {
                }.getType());
            } else {
                pointsArrayList3 = new ArrayList<Points>();
            }
            vh.modeChart.setData(pointsArrayList3);
            vh.modeSwitch.check(2131297416);
            // Set after the checks above, so on a freshly inflated row those checks fire no
            // listener; each bind replaces the previous listener with one tied to the same holder.
            vh.modeSwitch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // 按选中项切换显示的曲线
                    switch (checkedId) {
                        // Each listed id shows exactly one of the three charts and hides the other
                        // two; an id not listed leaves the charts as they were.
                        case 2131297416:
                            vh.gearChart.setVisibility(View.VISIBLE);
                            vh.strengthChart.setVisibility(View.GONE);
                            vh.modeChart.setVisibility(View.GONE);
                            break;
                        case 2131297425:
                            vh.gearChart.setVisibility(View.GONE);
                            vh.strengthChart.setVisibility(View.VISIBLE);
                            vh.modeChart.setVisibility(View.GONE);
                            break;
                        case 2131297422:
                            vh.gearChart.setVisibility(View.GONE);
                            vh.strengthChart.setVisibility(View.GONE);
                            vh.modeChart.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            });

            vh.verificationText.setText(context.getString(2131820567)
                    + records.get(position).getVerification());
            // An empty or missing date becomes "0", so the formatter receives 0 instead of the
            // parse failing; a non-numeric string still throws and ends the bind in the catch.
            String date = records.get(position).getDate();
            if (TextUtils.isEmpty(date)) {
                date = "0";
            }
            vh.dateText.setText(DateFormatter.formatDate(Long.parseLong(date)));
            // Only "1", "2" and "3" set the label, so any other value leaves earlier text in
            // place; a null project throws into the catch and skips every field below.
            if (records.get(position).getProject().equals("1")) {
                vh.modeText.setText("模式一");
            } else if (records.get(position).getProject().equals("2")) {
                vh.modeText.setText("模式二");
            } else if (records.get(position).getProject().equals("3")) {
                vh.modeText.setText("模式三");
            }
            vh.levelText.setText(records.get(position).getLevel());
            // The stored vacuo value is shown with a percent sign appended; for example, "80"
            // shows as "80%".
            vh.vacuoText.setText(records.get(position).getVacuo() + "%");
            // Same fallback as the date: for example, "" becomes "0", which parses to 0L and is
            // passed to formatHms.
            String time = records.get(position).getTime();
            if (TextUtils.isEmpty(time)) {
                time = "0";
            }
            vh.timeText.setText(DateFormatter.formatHms(Long.parseLong(time)));

            // The score shows the fixed text "99" for every record.
            vh.scoreText.setText("99");
            vh.labelText.setText(context.getString(2131820858));
            vh.label2Text.setText(2131820933);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
