/*
 * Backs a list of recorded sessions. Each row shows one QueryRecordData as a two-faced card, with
 * summary text on the front and three line charts for flow, vacuum and program points on the back.
 * getView inflates a row once, caches its views in a FlowVacuumProjectHolder stored as the view
 * tag, and rebinds that holder for each position. Each bind resets the card to its front face,
 * decodes three JSON point lists with Gson into the charts, and fills the text fields. Tapping
 * either corner icon calls flipViews, which rotates the shown face out and the hidden face in.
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
import com.dj.djmclient.ui.widget.LineChartViewItem_cww_flow;
import com.dj.djmclient.ui.widget.LineChartViewItem_cww_project;
import com.dj.djmclient.ui.widget.LineChartViewItem_cww_vacuum;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import app.config.AppDefaults;
import com.google.gson.reflect.TypeToken;
import app.util.DateFormatter;
import app.util.Logger;

/**
 * 流量/真空/进程曲线记录列表
 */

public class FlowVacuumProjectRecordAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list is held by reference and read on every getCount and getView call, so changes the
     * caller makes show only after the adapter is told its data changed.
     */
    private List<QueryRecordData> records;

    public FlowVacuumProjectRecordAdapter(Context context, List<QueryRecordData> records) {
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
        // The row position doubles as the id, so ids do not follow a record when the list is
        // reordered.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final FlowVacuumProjectHolder holder;
        // A null convertView means a new row: the layout is inflated and its views are looked up
        // once. A recycled row reuses the holder kept in its tag, so the lookups and click
        // listeners are not repeated.
        if (view == null) {
            holder = new FlowVacuumProjectHolder();
            view = LayoutInflater.from(context).inflate(R.layout.view_flow_vacuum_project_record_item, null);

            holder.frontLayout = (RelativeLayout) view.findViewById(R.id.rl_front);
            holder.backLayout = (RelativeLayout) view.findViewById(R.id.rl_back);
            holder.leftIcon = (ImageView) view.findViewById(R.id.img_left_icon);
            holder.rightIcon = (ImageView) view.findViewById(R.id.img_right_icon);

            holder.verificationText = (TextView) view.findViewById(R.id.tv_verification);
            holder.dateText = (TextView) view.findViewById(R.id.tv_date);
            holder.levelText = (TextView) view.findViewById(R.id.tv_level);
            holder.projectText = (TextView) view.findViewById(R.id.tv_mode);
            holder.vacuumText = (TextView) view.findViewById(R.id.tv_vacuum);
            holder.timeText = (TextView) view.findViewById(R.id.tv_time);
            holder.valueText = (TextView) view.findViewById(R.id.tv_value);
            holder.unitText = (TextView) view.findViewById(R.id.tv_unit);
            holder.statusText = (TextView) view.findViewById(R.id.tv_status);


            holder.modeGroup = (RadioGroup) view.findViewById(R.id.rg_mode);

            holder.flowChart = (LineChartViewItem_cww_flow) view.findViewById(R.id.chart_double_flow);
            holder.vacuumChart = (LineChartViewItem_cww_vacuum) view.findViewById(R.id.chart_double_vacuum);
            holder.projectChart = (LineChartViewItem_cww_project) view.findViewById(R.id.chart_double_project);

            // New rows start on the front face. flipViews tells which side is shown by which of
            // the two faces is GONE, so exactly one of them must be GONE.
            holder.frontLayout.setVisibility(View.VISIBLE);
            holder.backLayout.setVisibility(View.GONE);
            boolean isSimple = AppDefaults.isSimple;

            // Both icons call the same toggle, so either one flips front to back or back to front.
            // The listeners capture this row's holder, which stays with the view when it is
            // recycled.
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
            holder = (FlowVacuumProjectHolder) view.getTag();
        }

        try {
            // A recycled row may have been left on its back face, and flipping it here makes every
            // bound row start on the front. The faces swap in the animator's end callback.
            if (holder.frontLayout.getVisibility() == View.GONE) {
                flipViews(holder.frontLayout, holder.backLayout, 0);
            }

            // Selecting rb_strength first makes the later check of rb_flow a real change of
            // selection. A listener left on a recycled row from an earlier bind then fires and
            // shows the flow chart.
            holder.modeGroup.check(R.id.rb_strength);

            try {
                // The mode field carries the flow curve as a JSON array of Points.
                String flowString = records.get(i).getMode();
                Logger.logDebug("TAG","flowString = " + flowString);
                ArrayList<Points> flowPoints;
                Gson gson = new Gson();
                // An empty string or "0" means no curve. An empty list is still set, so a recycled
                // row does not keep the chart of an earlier record.
                if (!TextUtils.isEmpty(flowString) && !"0".equals(flowString)) {
                    flowPoints = gson.fromJson(flowString, new TypeToken<ArrayList<Points>>() {
                    }.getType());
                } else {
                    flowPoints = new ArrayList<>();
                }
                holder.flowChart.setData(flowPoints);

            } catch (com.google.gson.JsonSyntaxException e) {
                // Malformed JSON only skips this chart. setData is not called, so the chart keeps
                // what it showed before, and the other charts and text fields still bind.
                e.printStackTrace();
            }

            try {
                // The location field carries the vacuum curve, with the same empty and "0" rules
                // as the flow curve.
                String vacuumString = records.get(i).getLocation();
                Logger.logDebug("TAG","vacuumString = " + vacuumString);

                ArrayList<Points> vacuumPoints;
                Gson gson = new Gson();
                if (!TextUtils.isEmpty(vacuumString) && !"0".equals(vacuumString)) {
                    vacuumPoints = gson.fromJson(vacuumString, new TypeToken<ArrayList<Points>>() {
                    }.getType());
                } else {
                    vacuumPoints = new ArrayList<>();
                }
                holder.vacuumChart.setData(vacuumPoints);
            } catch (com.google.gson.JsonSyntaxException e) {
                e.printStackTrace();
            }

            try {
                // The program field carries the project curve, again treating empty or "0" as no
                // points.
                String projectString = records.get(i).getProgram();
                Logger.logDebug("TAG","projectString = " + projectString);

                ArrayList<Points> projectPoints;
                Gson gson = new Gson();
                if (!TextUtils.isEmpty(projectString) && !"0".equals(projectString)) {
                    projectPoints = gson.fromJson(projectString, new TypeToken<ArrayList<Points>>() {
                    }.getType());
                } else {
                    projectPoints = new ArrayList<>();
                }
                holder.projectChart.setData(projectPoints);

            } catch (com.google.gson.JsonSyntaxException e) {
                e.printStackTrace();
            }


            holder.modeGroup.check(R.id.rb_flow);
            // The listener is attached after the selection is set. On a newly inflated row nothing
            // reacts to these checks, so the chart shown is the one the layout makes visible. Each
            // bind replaces the row's listener, and ids other than the three chart buttons,
            // rb_strength included, change nothing.
            holder.modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.rb_flow:
                            holder.flowChart.setVisibility(View.VISIBLE);
                            holder.vacuumChart.setVisibility(View.GONE);
                            holder.projectChart.setVisibility(View.GONE);
                            break;
                        case R.id.rb_handle:
                            holder.flowChart.setVisibility(View.GONE);
                            holder.vacuumChart.setVisibility(View.GONE);
                            holder.projectChart.setVisibility(View.VISIBLE);
                            break;
                        case R.id.rb_vacuum:
                            holder.flowChart.setVisibility(View.GONE);
                            holder.vacuumChart.setVisibility(View.VISIBLE);
                            holder.projectChart.setVisibility(View.GONE);
                            break;
                    }
                }
            });


            // The verifier label comes from resources; string concatenation turns a null
            // verification value into the text null.
            holder.verificationText.setText(context.getString(R.string.verifier) + records.get(i).getVerification());
            String date = records.get(i).getDate();
            // An empty date becomes epoch 0. A non-numeric value shows a blank date.
            if (TextUtils.isEmpty(date)) {
                date = "0";
            }
            try {
                holder.dateText.setText(DateFormatter.formatDate(Long.parseLong(date)));
            } catch (NumberFormatException e) {
                holder.dateText.setText("");
            }

            // Project "1" shows wash and any other value, null included, shows flow.
            holder.projectText.setText("1".equals(records.get(i).getProject()) ? R.string.wash : R.string.flow);

            String level = "";
            // Levels "1" to "4" become Roman numerals and other values, null included, show blank.
            if ("1".equals(records.get(i).getLevel())) {
                level = "Ⅰ";
            } else if ("2".equals(records.get(i).getLevel())) {
                level = "Ⅱ";
            } else if ("3".equals(records.get(i).getLevel())) {
                level = "Ⅲ";
            } else if ("4".equals(records.get(i).getLevel())) {
                level = "Ⅳ";
            }
            holder.levelText.setText(level);

            // The raw vacuo value gets a percent sign appended, so a null value reads null%.
            holder.vacuumText.setText(records.get(i).getVacuo() + "%");

            // An empty time is shown as zero. A non-numeric value makes parseLong throw into the
            // outer catch, so the value, unit and status texts below are not set for this row.
            String time = records.get(i).getTime();
            if (TextUtils.isEmpty(time)) {
                time = "0";
            }
            holder.timeText.setText(DateFormatter.formatHms(Long.parseLong(time)));
            // These three lines are fixed: every row shows 99 with the kpa unit string and the
            // vacuum success message, whatever the record holds.
            holder.valueText.setText("99");
            holder.unitText.setText(context.getString(R.string.kpa));
            holder.statusText.setText(R.string.vacuum_success);


        } catch (Exception e) {
            // Any other failure while binding is logged and the row is still returned, possibly
            // with fields left from the record it showed before.
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Caches the row's views so each bind writes to them without further lookups. One instance
     * lives in each row view's tag.
     */
    private class FlowVacuumProjectHolder {
        private RelativeLayout frontLayout;// 正面布局
        private RelativeLayout backLayout;// 反面布局
        private ImageView leftIcon;
        private ImageView rightIcon;
        private TextView verificationText;
        private TextView dateText;// 日期
        private TextView levelText;// 档位
        private TextView projectText;// 项目
        private TextView vacuumText;// 真空度
        private TextView timeText;// 时间
        private TextView valueText;
        private TextView unitText;
        private TextView statusText;

        private RadioGroup modeGroup;// 图表切换

        private LineChartViewItem_cww_flow flowChart;// 流量曲线
        private LineChartViewItem_cww_vacuum vacuumChart;// 真空曲线
        private LineChartViewItem_cww_project projectChart;// 进程曲线
    }

    /**
     * Toggles which face of a card is shown. The arguments are swapped when viewFront is not GONE,
     * so afterwards viewFront is the hidden face and viewBack the visible one. Example: with the
     * front showing, they swap and the front rotates out while the back rotates in. With the back
     * showing, no swap is made and the back rotates out. till is the duration of each half in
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

        // Explicit start angles mean rotation left over from an earlier flip, such as 90 on a face
        // that went GONE, does not affect the next run.
        flip = ObjectAnimator.ofFloat(viewFlipInVisible, "rotationY", -90f, 0f);
        flip_back = ObjectAnimator.ofFloat(viewFlipVisible, "rotationY", 0f, 90f);

        flip_back.setDuration(till);
        flip.setDuration(till);

        // The second half runs only after the first one ends. The outgoing face is hidden, then
        // the incoming one is shown and turned from -90 to 0, so the two faces never rotate at the
        // same time.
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
