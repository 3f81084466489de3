/*
 * Shows stored training records as a list of flip cards, each with a front summary and a back side
 * holding a per-channel line chart. The constructor drops records whose stored data is empty.
 * getView then inflates or reuses a row, turns it face up, parses the record's JSON into a
 * DjmDzjjRecordData, and fills the project, channel, time and chart-tab views from it. flipViews
 * swaps the two sides for both image buttons. Each radio button feeds one channel's strength and
 * stall points to the chart.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.dzzjy.bean.DjmDzjjRecordData;
import com.dj.djmclient.ui.dzzjy.bean.DjmDzjjRecordItem;
import com.dj.djmclient.ui.record.bean.Points;
import com.dj.djmclient.ui.record.bean.QueryRecordData;
import com.dj.djmclient.ui.widget.LineChartView_dzzj;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.reflect.TypeToken;
import app.util.DateFormatter;
import app.util.Logger;

public class DzzjRecordAdapter extends BaseAdapter {
    /**
     * Caches one inflated row's views so a reused row skips findViewById. radioButtons keeps the
     * nine buttons in order, so index i is the button for channel i+1.
     */
    private class DzzjViewHolder {
        private RelativeLayout frontLayout;
        private RelativeLayout backLayout;
        private ImageView expandButton;
        private ImageView collapseButton;
        private TextView titleText;
        private TextView dateText;
        private TextView projectText;
        private TextView channelText;
        private TextView timeText;
        private TextView scoreText;
        private TextView unitText;
        private TextView remarkText;
        private RadioGroup tabGroup;
        private LineChartView_dzzj lineChart;
        private RadioButton radioButton1;
        private RadioButton radioButton2;
        private RadioButton radioButton3;
        private RadioButton radioButton4;
        private RadioButton radioButton5;
        private RadioButton radioButton6;
        private RadioButton radioButton7;
        private RadioButton radioButton8;
        private RadioButton radioButton9;
        private RadioButton[] radioButtons;
    }

    private Context context;
    /**
     * Set to the caller's list; after the constructor it is the same list object as
     * filteredRecords, so reads through either field agree.
     */
    private List<QueryRecordData> records;
    private List<QueryRecordData> filteredRecords;
    /**
     * Filled by a row's expand click with that row's parsed record; getView binds from its own
     * local parse instead.
     */
    DjmDzjjRecordData recordData = null;
    /**
     * Channel count of the row that getView bound most recently.
     */
    int channelCount;
    /**
     * Index of the row that getView bound most recently; the click listeners and reads in getView
     * use the method parameter, which hides this field.
     */
    int position;

    public DzzjRecordAdapter(Context context, List<QueryRecordData> records) {
        this.context = context;
        this.records = records;

        filteredRecords = new ArrayList<>();
        // Records with no stored data are dropped. Removing entries here changes the list the
        // caller passed in, so the caller sees the same removals.
        for (int i = 0; i < records.size(); i++) {
            if (TextUtils.isEmpty(records.get(i).getRecord())) {
                // Stepping i back makes the loop test the element that slid into slot i: with [a,
                // empty, b], index 1 is removed, i drops to 0, and the loop's increment tests b at
                // index 1.
                records.remove(i--);
            }
        }
        // From here filteredRecords is the pruned caller list itself, so later changes made by the
        // caller show up in getCount and getItem.
        filteredRecords = records;
    }

    // 翻转切换两个布局:当前隐藏的一面转出显示,另一面隐藏
    private void flipViews(RelativeLayout show, RelativeLayout hide, long duration) {
        // Whichever side is currently visible becomes the one to hide. If show is not GONE, the
        // roles swap, so calling with (front, back) toggles the card in either direction.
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
        // The outgoing side first turns from 0 to 90 degrees. Only when that ends are visibilities
        // swapped and the incoming side turned from -90 to 0, so the two sides never rotate
        // together.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Keeps the index in the field as well; everything below reads the parameter.
        this.position = position;
        DzzjViewHolder holderView = null;
        // A new row is inflated and wired once. A reused row gets its holder from the tag and
        // keeps the click listeners attached at that time.
        if (convertView == null) {
            holderView = new DzzjViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dzzj_record, null);

            // 初始化布局
            holderView.frontLayout = (RelativeLayout) convertView.findViewById(R.id.rlt_front);
            holderView.backLayout = (RelativeLayout) convertView.findViewById(R.id.rlt_back);

            // 初始化按钮
            holderView.expandButton = (ImageView) convertView.findViewById(R.id.number_img);
            holderView.collapseButton = (ImageView) convertView.findViewById(R.id.drop_img);

            // 初始化TextView
            holderView.titleText = (TextView) convertView.findViewById(R.id.jiyi);
            holderView.dateText = (TextView) convertView.findViewById(R.id.date);
            holderView.projectText = (TextView) convertView.findViewById(R.id.model);
            holderView.channelText = (TextView) convertView.findViewById(R.id.intensity);
            holderView.timeText = (TextView) convertView.findViewById(R.id.time);
            holderView.scoreText = (TextView) convertView.findViewById(R.id.fenshu);
            holderView.unitText = (TextView) convertView.findViewById(R.id.fen);
            holderView.remarkText = (TextView) convertView.findViewById(R.id.biaoqian);

            // 初始化tab
            holderView.tabGroup = (RadioGroup) convertView.findViewById(R.id.chart_tabg);
            holderView.lineChart = (LineChartView_dzzj) convertView.findViewById(R.id.chart);
            holderView.radioButton1 = (RadioButton) convertView.findViewById(R.id.cb_1);
            holderView.radioButton2 = (RadioButton) convertView.findViewById(R.id.cb_2);
            holderView.radioButton3 = (RadioButton) convertView.findViewById(R.id.cb_3);
            holderView.radioButton4 = (RadioButton) convertView.findViewById(R.id.cb_4);
            holderView.radioButton5 = (RadioButton) convertView.findViewById(R.id.cb_5);
            holderView.radioButton6 = (RadioButton) convertView.findViewById(R.id.cb_6);
            holderView.radioButton7 = (RadioButton) convertView.findViewById(R.id.cb_7);
            holderView.radioButton8 = (RadioButton) convertView.findViewById(R.id.cb_8);
            holderView.radioButton9 = (RadioButton) convertView.findViewById(R.id.cb_9);
            holderView.radioButtons = new RadioButton[]{holderView.radioButton1, holderView.radioButton2, holderView.radioButton3, holderView.radioButton4, holderView.radioButton5, holderView.radioButton6, holderView.radioButton7, holderView.radioButton8, holderView.radioButton9};

            // New rows start face up; the back side holds the chart.
            holderView.frontLayout.setVisibility(View.VISIBLE);
            holderView.backLayout.setVisibility(View.GONE);
            DzzjViewHolder finalHolderView = holderView;
            holderView.expandButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The stored JSON is parsed before flipping, so a parse error is printed and
                    // the card stays on its current side.
                    try {
                        //      在这里把读取到的数据赋值给recordData
                        recordData = new Gson().fromJson(filteredRecords.get(position).getRecord(), new TypeToken<DjmDzjjRecordData>() {
                        }.getType());
                        flipViews(finalHolderView.frontLayout, finalHolderView.backLayout, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            holderView.collapseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Collapsing needs no data, so it only toggles the sides.
                        flipViews(finalHolderView.frontLayout, finalHolderView.backLayout, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            convertView.setTag(holderView);
        } else {
            holderView = (DzzjViewHolder) convertView.getTag();
        }

        // An exception below, such as a null record, a non-numeric date or time, or a chart index
        // past the item list, is printed and stops filling the row. Fields after that point keep
        // whatever the view showed before.
        try {
            // 给绑定元素赋值
            // 背面朝上时翻回正面
            if (holderView.frontLayout.getVisibility() == View.GONE) {
                // A reused row may have been left on its back side, so it is turned to the front
                // before refilling.
                flipViews(holderView.frontLayout, holderView.backLayout, 0);
            }
            // 初始化曲线图
            holderView.tabGroup.check(2131297422);

            DjmDzjjRecordData recordItem = null;
            //获取持久化存储的数据
            String record_ = records.get(position).getRecord();

            // Empty records were removed by the constructor, so this normally parses. recordItem
            // stays null only if an empty record reached the list later; the getProject call then
            // throws into the catch below.
            if (!TextUtils.isEmpty(record_)) {
                recordItem = new Gson().fromJson(record_, new TypeToken<DjmDzjjRecordData>() {
                }.getType());
            }

            final DjmDzjjRecordData finalRecordItem = recordItem;

            // 赋值标题
            String title = context.getString(R.string.jiyi) + filteredRecords.get(position).getVerification();
            holderView.titleText.setText(title);

            // 赋值日期
            String date = records.get(position).getDate();
            if (TextUtils.isEmpty(date)) {
                // An empty date is passed to formatDate as 0. A non-numeric date makes parseLong
                // throw into the catch, leaving project, channels and time unset.
                date = "0";
            }
            holderView.dateText.setText(DateFormatter.formatDate(Long.parseLong(date)));

            // Project codes 0 through 16 each select one label, with code 16 using a raw resource
            // id. Any other code sets no text, so a reused row keeps its previous project label.
            if (recordItem.getProject() == 0) {
                holderView.projectText.setText(context.getResources().getString(R.string.frequency_calibration));
            } else if (recordItem.getProject() == 1) {
                holderView.projectText.setText(context.getResources().getString(R.string.lower_abdominal));
            } else if (recordItem.getProject() == 2) {
                holderView.projectText.setText(context.getResources().getString(R.string.gaoshi_jianshen));
            } else if (recordItem.getProject() == 3) {
                holderView.projectText.setText(context.getResources().getString(R.string.r___lifting));
            } else if (recordItem.getProject() == 4) {
                holderView.projectText.setText(context.getResources().getString(R.string.spinal_shaping));
            } else if (recordItem.getProject() == 5) {
                holderView.projectText.setText(context.getResources().getString(R.string.quan_planK));
            } else if (recordItem.getProject() == 6) {
                holderView.projectText.setText(context.getResources().getString(R.string.hipslifting));
            } else if (recordItem.getProject() == 7) {
                holderView.projectText.setText(context.getResources().getString(R.string.knee_correction));
            } else if (recordItem.getProject() == 8) {
                holderView.projectText.setText(context.getResources().getString(R.string.shengtun));
            } else if (recordItem.getProject() == 9) {
                holderView.projectText.setText(context.getResources().getString(R.string.ji_qian_pi));
            } else if (recordItem.getProject() == 10) {
                holderView.projectText.setText(context.getResources().getString(R.string.full_abdomen));
            } else if (recordItem.getProject() == 11) {
                holderView.projectText.setText(context.getResources().getString(R.string.full_abs));
            } else if (recordItem.getProject() == 12) {
                holderView.projectText.setText(context.getResources().getString(R.string.c___Detachable));
            } else if (recordItem.getProject() == 13) {
                holderView.projectText.setText(context.getResources().getString(R.string.pectoral_press));
            } else if (recordItem.getProject() == 14) {
                holderView.projectText.setText(context.getResources().getString(R.string.low_seat_bow));
            } else if (recordItem.getProject() == 15) {
                holderView.projectText.setText(context.getResources().getString(R.string.round_shoulder));
            } else if (recordItem.getProject() == 16) {
                holderView.projectText.setText(context.getResources().getString(2131821820));
            }
            // 赋值通道
            // 以、号连接通道
            String channelNames = "";
            // Channel names are joined with 、 and no leading separator: channels 1, 3, 5 give
            // "1、3、5", and an empty channel list gives an empty text.
            for (int i = 0; i < recordItem.getList_channel().size(); i++) {
                if (!channelNames.equals("")) {
                    channelNames = channelNames + "、" + recordItem.getList_channel().get(i);
                } else {
                    channelNames = channelNames + recordItem.getList_channel().get(i);
                }
            }
            holderView.channelText.setText(channelNames);
            // Stored after the join; it is the same size that decides the visible buttons below.
            channelCount = recordItem.getList_channel().size();

            // 赋值时间
            String time = records.get(position).getTime();
            if (TextUtils.isEmpty(time)) {
                // An empty time is formatted as 0.
                time = "0";
            }
            Logger.logTagged("---size---" + recordItem.getList_channel() + "---------time--------" + time);
            // Time goes through formatHms, unlike the date, which uses formatDate.
            holderView.timeText.setText(DateFormatter.formatHms(Long.parseLong(time)));

            // 根据通道数量显示或隐藏对应的通道按钮
            for (int i = 0; i < 9; i++) {
                // For n channels, only the first n buttons stay visible: 3 channels show cb_1 to
                // cb_3 and hide the other six. More than nine channels still show only the nine
                // buttons.
                if (i < recordItem.getList_channel().size()) {
                    holderView.radioButtons[i].setVisibility(View.VISIBLE);
                } else {
                    holderView.radioButtons[i].setVisibility(View.GONE);
                }
            }

            // 给radioGroup设置监听
            DzzjViewHolder finalHolderView1 = holderView;
            // The listener captures this row's parsed record. Button cb_n loads item n-1 of
            // getDzjjRecordItemList and passes that item's strength and stall point lists to the
            // chart, replacing what it showed.
            holderView.tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.cb_1://1
                            List<Points> list_strength = finalRecordItem.getDzjjRecordItemList().get(0).getList_strength();
                            List<Points> list_stall = finalRecordItem.getDzjjRecordItemList().get(0).getList_stall();
                            finalHolderView1.lineChart.setChartData(list_strength, list_stall);
                            break;
                        case R.id.cb_2://2
                            List<Points> list_strength2 = finalRecordItem.getDzjjRecordItemList().get(1).getList_strength();
                            List<Points> list_stall2 = finalRecordItem.getDzjjRecordItemList().get(1).getList_stall();
                            finalHolderView1.lineChart.setChartData(list_strength2, list_stall2);
                            break;
                        case R.id.cb_3://3
                            List<Points> list_strength3 = finalRecordItem.getDzjjRecordItemList().get(2).getList_strength();
                            List<Points> list_stall3 = finalRecordItem.getDzjjRecordItemList().get(2).getList_stall();
                            finalHolderView1.lineChart.setChartData(list_strength3, list_stall3);
                            break;
                        case R.id.cb_4://4
                            List<Points> list_strength4 = finalRecordItem.getDzjjRecordItemList().get(3).getList_strength();
                            List<Points> list_stall4 = finalRecordItem.getDzjjRecordItemList().get(3).getList_stall();
                            finalHolderView1.lineChart.setChartData(list_strength4, list_stall4);
                            break;
                        case R.id.cb_5://5
                            List<Points> list_strength5 = finalRecordItem.getDzjjRecordItemList().get(4).getList_strength();
                            List<Points> list_stall5 = finalRecordItem.getDzjjRecordItemList().get(4).getList_stall();
                            finalHolderView1.lineChart.setChartData(list_strength5, list_stall5);
                            break;
                        case R.id.cb_6://6
                            List<Points> list_strength6 = finalRecordItem.getDzjjRecordItemList().get(5).getList_strength();
                            List<Points> list_stall6 = finalRecordItem.getDzjjRecordItemList().get(5).getList_stall();
                            finalHolderView1.lineChart.setChartData(list_strength6, list_stall6);
                            break;
                        case R.id.cb_7://7
                            List<Points> list_strength7 = finalRecordItem.getDzjjRecordItemList().get(6).getList_strength();
                            List<Points> list_stall7 = finalRecordItem.getDzjjRecordItemList().get(6).getList_stall();
                            finalHolderView1.lineChart.setChartData(list_strength7, list_stall7);
                            break;
                        case R.id.cb_8://8
                            List<Points> list_strength8 = finalRecordItem.getDzjjRecordItemList().get(7).getList_strength();
                            List<Points> list_stall8 = finalRecordItem.getDzjjRecordItemList().get(7).getList_stall();
                            finalHolderView1.lineChart.setChartData(list_strength8, list_stall8);
                            break;
                        case R.id.cb_9://9
                            List<Points> list_strength9 = finalRecordItem.getDzjjRecordItemList().get(8).getList_strength();
                            List<Points> list_stall9 = finalRecordItem.getDzjjRecordItemList().get(8).getList_stall();
                            finalHolderView1.lineChart.setChartData(list_strength9, list_stall9);
                            break;

                    }
                }
            });
            // Checked once the listener reads this row's record, so the chart starts on channel 1.
            holderView.tabGroup.check(R.id.cb_1);

            // 给分数控件赋值
            holderView.scoreText.setText("99");
            holderView.unitText.setText(context.getString(R.string.fen));

            // The remark is a fixed string resource, the same for every row.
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
        // Counts the pruned list, so records with empty stored data never get a row.
        return filteredRecords.size();
    }

    /**
     * 获取item对应的对象
     */
    @Override
    public Object getItem(int position) {
        // Returns the QueryRecordData at this position in the pruned list.
        return filteredRecords.get(position);
    }

    /**
     * 获取item的id
     */
    @Override
    public long getItemId(int position) {
        // The row id is simply its position.
        return position;
    }

}
