/*
 * Fills a list of records as two-sided cards. getView builds a PowerViewHolder and the flip
 * listeners only when a row is first inflated. Every bind then turns the card to its front, parses
 * the record's two JSON point lists into the power and project charts, and sets the verification,
 * date, mode, power and duration texts. flipCards serves both flip buttons and the reset on
 * rebind, and it works out which side is showing from the front's visibility. Binding runs inside
 * one try, so a failing step leaves the rest of that row as an earlier bind left it.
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
import com.dj.djmclient.ui.widget.LineChartViewItem_m2_project;
import com.dj.djmclient.ui.widget.LineChartView_rld_power;
import com.google.gson.Gson;

import app.util.DateFormatter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds each QueryRecordData to a card that has a front and a back layout, with a power chart and
 * a project chart switched by a RadioGroup. The list must not be null.
 */
public class M2RecordAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held as given. getCount reads its size on every call, and each field in getView is fetched
     * again through records.get(position).
     */
    private List<QueryRecordData> records;

    public M2RecordAdapter(Context context, List<QueryRecordData> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    /**
     * Holds the child views so findViewById runs only when a row is first inflated. The holder is
     * kept as the row's tag.
     */
    private class PowerViewHolder {
        /**
         * Exactly one of the two is VISIBLE after each flip. flipCards reads the front's GONE
         * state to tell which side is up.
         */
        private RelativeLayout frontLayout, backLayout;
        private ImageView flipButtonFront, flipButtonBack;

        /**
         * Its checked id decides which of the two charts below is VISIBLE.
         */
        private RadioGroup modeSwitch;
        /**
         * Filled from the powerrecord JSON; projectChart is filled from the record JSON.
         */
        private LineChartView_rld_power powerChart;
        //记录
        private LineChartViewItem_m2_project projectChart;

        private TextView verificationText;
        private TextView dateText;
        private TextView modeText;
        private TextView powerText;
        private TextView timeText;
        /**
         * This and the two label texts are set to fixed values on each bind, not to record fields.
         */
        private TextView scoreText;
        private TextView labelText, label2Text;
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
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
        // A GONE front means the back is showing. Choosing the outgoing side from that lets both
        // buttons share one method.
        RelativeLayout visibleLayout, invisibleLayout;
        // A fresh row starts with the front VISIBLE and the back GONE, so the first tap takes the
        // else branch and turns the front out.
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
        // The incoming side starts at -90 degrees. This overwrites the 90 degrees left on it by
        // its last exit.
        ObjectAnimator invisToVis = ObjectAnimator.ofFloat(invisibleLayout, "rotationY",
                -90f, 0f);
        // Both halves use the same duration, so a full flip lasts twice animDurationMills. Every
        // caller here passes 0.
        visToInvis.setDuration(animDurationMills);
        invisToVis.setDuration(animDurationMills);
        // Visibility changes only when the first half ends. The outgoing side is hidden before the
        // incoming one turns and appears.
        visToInvis.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                visibleLayout.setVisibility(View.GONE);
                // The incoming half is started only from this end callback, so the two rotations
                // run one after the other and never together.
                invisToVis.start();
                // Shown right after its rotation starts from -90 degrees, so it appears edge-on
                // and turns in.
                invisibleLayout.setVisibility(View.VISIBLE);
            }
        });
        // Only the outgoing half is started here; the incoming half follows from its listener.
        visToInvis.start();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PowerViewHolder vh;
        // The holder and the listeners are built only for a new view. A recycled view brings them
        // along in its tag.
        if (convertView == null) {
            vh = new PowerViewHolder();
            // Inflated with no parent, so the layout params of the item's root are not applied.
            convertView = LayoutInflater.from(context).inflate(2131492998, null);
            vh.frontLayout = (RelativeLayout) convertView.findViewById(2131297428);
            vh.backLayout = (RelativeLayout) convertView.findViewById(2131297427);
            vh.flipButtonFront = (ImageView) convertView.findViewById(2131297348);
            vh.flipButtonBack = (ImageView) convertView.findViewById(2131297346);
            //控件赋值
            vh.verificationText = (TextView) convertView.findViewById(2131297437);
            vh.dateText = (TextView) convertView.findViewById(2131297431);
            vh.modeText = (TextView) convertView.findViewById(2131297435);
            vh.powerText = (TextView) convertView.findViewById(2131297445);
            vh.timeText = (TextView) convertView.findViewById(2131297447);
            vh.scoreText = (TextView) convertView.findViewById(2131297444);
            vh.labelText = (TextView) convertView.findViewById(2131297442);
            vh.label2Text = (TextView) convertView.findViewById(2131297443);
            vh.modeSwitch = (RadioGroup) convertView.findViewById(2131297426);

            vh.powerChart = (LineChartView_rld_power) convertView.findViewById(2131297363);
            vh.projectChart = (LineChartViewItem_m2_project) convertView.findViewById(2131297362);
            // 初始化时显示正面，隐藏反面
            vh.frontLayout.setVisibility(View.VISIBLE);
            vh.backLayout.setVisibility(View.GONE);

            // 设置翻转按钮点击监听
            vh.flipButtonFront.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A duration of 0 makes the flip an instant swap. The listener captures this
                    // view's own holder.
                    flipCards(vh.frontLayout, vh.backLayout, 0);
                }
            });
            // Makes the same call as the front button. flipCards picks the direction, so either
            // button turns the card over.
            vh.flipButtonBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flipCards(vh.frontLayout, vh.backLayout, 0);
                }
            });
            // Stored before any later getView for this view reads it back in the else branch.
            convertView.setTag(vh);
        } else {
            vh = (PowerViewHolder) convertView.getTag();
        }
        // Everything from here runs for both new and recycled views. If one step throws, the later
        // texts and charts keep whatever an earlier bind wrote.
        try {

            // A recycled view may have been left on its back side, so it is reset to the front
            // before binding.
            if (vh.frontLayout.getVisibility() == View.GONE) {
                flipCards(vh.frontLayout, vh.backLayout, 0);
            }
            // The listener is set further down, so this check can only reach one left from an
            // earlier bind of this view. The id is the case below that shows the project chart and
            // hides the power chart.
            vh.modeSwitch.check(2131297422);
            String json = records.get(position).getPowerrecord();
            List<Points> pointsArrayList;
            // Null or empty JSON gives an empty list for the chart. Malformed JSON throws and
            // skips every later step for this row.
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic type List<Points>, so Gson
                // builds Points objects rather than maps.
                pointsArrayList = gson.fromJson(json, new TypeToken<List<Points>>() {
                }.getType());
            } else {
                pointsArrayList = new ArrayList<Points>();
            }
            vh.powerChart.setShowItemData(pointsArrayList);
            String json2 = records.get(position).getRecord();
            List<Points> pointsArrayList2;
            if (!TextUtils.isEmpty(json2)) {
                Gson gson2 = new Gson();
                pointsArrayList2 = gson2.fromJson(json2, new TypeToken<List<Points>>() {
                }.getType());
            } else {
                pointsArrayList2 = new ArrayList<Points>();
            }
            // Set after the power chart, so malformed power JSON throws first and this chart keeps
            // the data from the last bind of this view.
            vh.projectChart.setData(pointsArrayList2);
            // Replaced on every bind. Each replacement captures the same holder, so the last one
            // set behaves like the earlier ones.
            vh.modeSwitch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // 按选中项切换显示的曲线
                    switch (checkedId) {
                        // Only these two ids change visibility. Any other checked id, or -1 when
                        // the group is cleared, leaves both charts as they are.
                        case 2131297421:
                            vh.powerChart.setVisibility(View.VISIBLE);
                            vh.projectChart.setVisibility(View.GONE);
                            break;
                        case 2131297422:
                            vh.powerChart.setVisibility(View.GONE);
                            vh.projectChart.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            });

            // The resolved label is prefixed to the verification value. A null verification shows
            // as the text "null" through string concatenation.
            String verification = context.getString(2131820567);
            String content = verification + records.get(position).getVerification();
            vh.verificationText.setText(content);
            // Same empty-to-"0" guard as the time below: a null date reaches formatDate as 0.
            String date = records.get(position).getDate();
            if (TextUtils.isEmpty(date)) {
                date = "0";
            }
            vh.dateText.setText(DateFormatter.formatDate(Long.parseLong(date)));
            // A null or empty mode leaves the text unchanged. Values other than "1" to "4" get the
            // fallback string.
            if (records.get(position).getMode() != null && !records.get(position).getMode().equals("")) {
                String project = records.get(position).getMode();
                // The mode is compared as exact text, so "01" or " 1" falls through to the last
                // branch.
                if (project.equals("1")) {
                    vh.modeText.setText(2131820870);
                } else if (project.equals("2")) {
                    vh.modeText.setText(2131820871);
                } else if (project.equals("3")) {
                    vh.modeText.setText(2131820689);
                }else if (project.equals("4")) {
                    vh.modeText.setText(2131821234);
                }else {
                    vh.modeText.setText(2131820690);
                }
            }

            // A literal w is appended, so power 30 shows as 30w.
            vh.powerText.setText(records.get(position).getPower()+"w");
            String time = records.get(position).getTime();
            // An empty time becomes 0 so parseLong does not throw on "". A non-numeric value still
            // throws and is caught below.
            if (TextUtils.isEmpty(time)) {
                time = "0";
            }
            vh.timeText.setText(DateFormatter.formatHms(Long.parseLong(time)));

            // The score is always the fixed text 99, whatever the record holds.
            vh.scoreText.setText("99");
            vh.labelText.setText(context.getString(2131820858));
            // setText with an int takes a string resource id. The line above resolves its string
            // first; both show the resource's text.
            vh.label2Text.setText(2131820933);
        } catch (Exception e) {
            // A failure while binding is only logged, and the view is still returned.
            e.printStackTrace();
        }
        return convertView;
    }
}
