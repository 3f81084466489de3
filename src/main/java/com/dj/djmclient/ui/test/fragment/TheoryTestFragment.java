/*
 * Shows one exam question on a page of TheoryTestActivity's ViewPager: numbered supplement lines
 * in a flow layout, the numbered question title and up to four choices, each a radio button with a
 * tappable label. The question arrives through the constructor and is always read back from the
 * arguments Bundle in onViewCreated, which also hides empty choices and, after recreation,
 * re-checks the saved choice. lazyLoad stores the activity and registers this class with the
 * answer group; each check then calls the activity's saveAnswer with the pager's current position
 * and the chosen letter, and records the choice as selectedIndex.
 */
package com.dj.djmclient.ui.test.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import app.util.DensityUtil;

import com.dj.djmclient.R;
import com.dj.djmclient.base.BaseDjmFragment;
import com.dj.djmclient.ui.cww.widget.DjmCwwMultilineGroup;
import com.dj.djmclient.ui.test.TheoryTestActivity;
import com.dj.djmclient.ui.test.bean.TestQuestionData;
import com.dj.djmclient.ui.widget.FlowLayout;

/**
 * 理论测试题目fragment
 */
@SuppressLint("ValidFragment")
public class TheoryTestFragment extends BaseDjmFragment implements DjmCwwMultilineGroup.OnMultilineGroupCheckedChangeListener, View.OnClickListener {

    @BindView(R.id.fl_theory_heathy)
    FlowLayout flowLayout;

    @BindView(R.id.mg_answer_group)
    DjmCwwMultilineGroup mAnswerGroup;

    /**
     * Set by the argument constructor, then replaced in onViewCreated by the copy read from the
     * arguments.
     */
    private TestQuestionData question;
    @BindView(R.id.rb_answer_a)
    RadioButton mAnswerA;

    @BindView(R.id.rb_answer_b)
    RadioButton mAnswerB;
    @BindView(R.id.rb_answer_c)
    RadioButton mAnswerC;
    @BindView(R.id.rb_answer_d)
    RadioButton mAnswerD;

    @BindView(R.id.tv_answer_a)
    TextView mTvAnswerA;

    @BindView(R.id.tv_answer_b)
    TextView mTvAnswerB;
    @BindView(R.id.tv_answer_c)
    TextView mTvAnswerC;
    @BindView(R.id.tv_answer_d)
    TextView mTvAnswerD;

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    /**
     * Set in lazyLoad by casting the host, so this page only works inside TheoryTestActivity;
     * onFlowChecked uses it and its mViewPager field.
     */
    private TheoryTestActivity activity;

    /**
     * 0 means nothing chosen and 1 to 4 stand for A to D; onFlowChecked writes it,
     * onSaveInstanceState saves it and onViewCreated restores it.
     */
    private int selectedIndex;


    /**
     * Used by the framework to re-create the page; the question then comes back from the
     * arguments.
     */
    public TheoryTestFragment() {
    }

    /**
     * The question is also kept in the arguments Bundle, so a re-created page shows it again.
     */
    @SuppressLint("ValidFragment")
    public TheoryTestFragment(TestQuestionData question){
        this.question = question;
        Bundle args = new Bundle();
        args.putSerializable("question", question);
        setArguments(args);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_test_theory;
    }

    @Override
    public void lazyLoad() {
         activity = (TheoryTestActivity) getActivity();
        mAnswerGroup.setOnMultilineGroupCheckedChangeListener(this);
    }

    @Override
    public void onFlowChecked(RadioGroup group, int checkedId) {
        // The switch reads the group's checked id instead of checkedId. The answer is saved under
        // the pager's current item, which is the page on screen when the user taps.
        switch (group.getCheckedRadioButtonId()){
            case R.id.rb_answer_a:
                activity.saveAnswer(activity.mViewPager.getCurrentItem(),"A");
                // These numbers must stay in step with the restore switch in onViewCreated.
                selectedIndex = 1;
                break;
            case R.id.rb_answer_b:
                activity.saveAnswer(activity.mViewPager.getCurrentItem(),"B");
                selectedIndex = 2;
                break;
            case R.id.rb_answer_c:
                activity.saveAnswer(activity.mViewPager.getCurrentItem(),"C");
                selectedIndex = 3;
                break;
            case R.id.rb_answer_d:
                activity.saveAnswer(activity.mViewPager.getCurrentItem(),"D");
                selectedIndex = 4;
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping a choice's text checks its radio button, so the label acts like the button
        // itself.
        switch (v.getId()){
            case R.id.tv_answer_a:
                mAnswerA.setChecked(true);
                break;
            case R.id.tv_answer_b:
                mAnswerB.setChecked(true);
                break;
            case R.id.tv_answer_c:
                mAnswerC.setChecked(true);
                break;
            case R.id.tv_answer_d:
                mAnswerD.setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reading from the arguments instead of the field makes a page re-created through the
        // empty constructor show the same question.
        question = (TestQuestionData) getArguments().getSerializable("question");
        mTvAnswerA.setOnClickListener(this);
        mTvAnswerB.setOnClickListener(this);
        mTvAnswerC.setOnClickListener(this);
        mTvAnswerD.setOnClickListener(this);
        //补充知识
        if (question.getSupplement()!=null&&question.getSupplement().length()>0){
            String strings = question.getSupplement();
            String[] texts = strings.split(",");
            flowLayout.removeAllViews();//防止添加重复值
            for(int i = 0; i < texts.length; i++){
                TextView tv = new TextView(getContext());
                tv.setTextColor(Color.parseColor("#FFFFFF"));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tv.setText((i + 1) + ". " + texts[i]);
                //布局参数
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                // A right margin of 30 dp and a bottom margin of 5 dp, converted to pixels, space
                // the labels apart inside the flow layout.
                params.setMargins(0,0, DensityUtil.dip2px(getContext(),30),DensityUtil.dip2px(getContext(),5));
                tv.setLayoutParams(params);
                flowLayout.addView(tv);
            }
        }
        //题目
        mTvTitle.setText(question.getNumber()+ ". "+question.getQuestion());
        //选项为A或A，B或A，B，C或A B C D 四个其中一个或者多个
        if (question.getOptions().getA()!=null&&question.getOptions().getA().length()>0){
            mTvAnswerA.setText( question.getOptions().getA());
        } else{
            mTvAnswerA.setVisibility(View.GONE);
            mAnswerA.setVisibility(View.GONE);
        }
        if (question.getOptions().getB()!=null&&question.getOptions().getB().length()>0){
            mTvAnswerB.setText(question.getOptions().getB());
        }else {
            mTvAnswerB.setVisibility(View.GONE);
            mAnswerB.setVisibility(View.GONE);
        }
        if (question.getOptions().getC()!=null&&question.getOptions().getC().length()>0){
            mTvAnswerC.setText(question.getOptions().getC());
        }else {
            mTvAnswerC.setVisibility(View.GONE);
            mAnswerC.setVisibility(View.GONE);
        }
        if (question.getOptions().getD()!=null&&question.getOptions().getD().length()>0){
            mTvAnswerD.setText(question.getOptions().getD());
        }else {
            mTvAnswerD.setVisibility(View.GONE);
            mAnswerD.setVisibility(View.GONE);
        }
        // On recreation the saved index re-checks the matching button; 0 or any other value leaves
        // all four unchecked.
        if(savedInstanceState!=null){
            //从中恢复视图状态
            selectedIndex = savedInstanceState.getInt("checkIndex");
            switch (selectedIndex){
                case 1:
                    mAnswerA.setChecked(true);
                    break;
                case 2:
                    mAnswerB.setChecked(true);
                    break;
                case 3:
                    mAnswerC.setChecked(true);
                    break;
                case 4:
                    mAnswerD.setChecked(true);
                    break;
            }
        }
    }

    /**
     * Only the chosen index is saved; the question itself comes from the arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        //保存视图状态
        outState.putInt("checkIndex", selectedIndex);
    }
}
