/*
 * Shows a list of multiple-choice questions and records the option chosen for each one. Each row
 * shows the numbered question and up to four options, and empty options are hidden. Tapping an
 * option's radio or its text marks that option and unmarks the previous one. It also saves the
 * index in a per-position state list and writes the question number and letter into the caller's
 * answer map at the same position. Because rows are recycled, getView rebinds the listeners and
 * redraws all four radios from the saved state on every call. getAnswers returns the filled list.
 */
package app.test.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.test.bean.TestItemBean;
import com.dj.djmclient.ui.test.bean.TestQuestionData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TestAnswerAdapter extends BaseAdapter {
    private Context context;
    /**
     * This list sets the row count, and a position indexes this list, answers and itemStates
     * alike.
     */
    private ArrayList<TestQuestionData> questions;
    /**
     * The list is kept by reference and filled in place. It needs a map at every question
     * position, because clicks call get(position) and never add entries.
     */
    private List<Map<String,String>> answers;
    /**
     * Holds one selection index per question, with 1–4 for A–D; any other value is treated as no
     * choice. Keeping it here instead of in the views lets it survive recycling.
     */
    private List<TestItemBean> itemStates = new ArrayList<>();

    /**
     * questions must be non-null, because its size is read at once.
     */
    public TestAnswerAdapter(Context c,ArrayList<TestQuestionData> d,List<Map<String,String>> an){
        this.context = c;
        this.questions = d;
        this.answers = an;
        // Makes one state per question, each built with 0. States are created only here, so
        // questions must not gain entries later, or itemStates.get fails for the new positions.
        for(int i=0,len = questions.size();i<len;i++){
            itemStates.add(new TestItemBean(0));
        }
    }

    /**
     * Holds a row's views and is stored as the row tag, so a recycled row skips the findViewById
     * lookups.
     */
    class ViewHolder{

        public ViewHolder(View v){
            this.questionText = v.findViewById(R.id.test_question_text);
            this.radioA= v.findViewById(R.id.test_radio_a);
            this.radioB= v.findViewById(R.id.test_radio_b);
            this.radioC= v.findViewById(R.id.test_radio_c);
            this.radioD= v.findViewById(R.id.test_radio_d);
            this.textA = v.findViewById(R.id.test_text_a);//问题选项
            this.textB = v.findViewById(R.id.test_text_b);
            this.textC = v.findViewById(R.id.test_text_c);
            this.textD = v.findViewById(R.id.test_text_d);


        }
        public TextView questionText;//题目
        /**
         * These are TextViews, and selection is shown only through their background drawable.
         */
        public TextView radioA;//选择框
        public TextView radioB;
        public TextView radioC;
        public TextView radioD;
        public TextView textA;//问题选项
        public TextView textB;
        public TextView textC;
        public TextView textD;

    }

    /**
     * There is one row per question; itemStates was sized to the same count at construction.
     */
    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder is final so that the click listeners below can capture it.
        final ViewHolder ob;
        if(convertView == null){
            // The view is inflated without a parent. The holder is set as its tag so that later
            // calls given this view reuse it.
            convertView = LayoutInflater.from(context).inflate(R.layout.test_question_item,null,false);
            ob = new ViewHolder(convertView);
            convertView.setTag(ob);
        }else{
            ob = (ViewHolder) convertView.getTag();
        }
        // Example: number 3 and question "Q" are shown as "3.Q".
        ob.questionText.setText(questions.get(position).getNumber()+"."+questions.get(position).getQuestion());

        // An option appears only when its text is non-null and non-empty. Both branches set
        // visibility because a recycled row may carry the previous row's state.
        if(questions.get(position).getOptions().getA()!=null&&questions.get(position).getOptions().getA().length()>0){
            ob.textA.setVisibility(View.VISIBLE);
            ob.radioA.setVisibility(View.VISIBLE);
            ob.textA.setText(questions.get(position).getOptions().getA());
        }else{
            // Hidden options keep their old text; only their visibility changes.
            ob.textA.setVisibility(View.GONE);
            ob.radioA.setVisibility(View.GONE);
        }
        if(questions.get(position).getOptions().getB()!=null&&questions.get(position).getOptions().getB().length()>0){
            ob.textB.setVisibility(View.VISIBLE);
            ob.radioB.setVisibility(View.VISIBLE);
            ob.textB.setText(questions.get(position).getOptions().getB());
        }else{
            ob.textB.setVisibility(View.GONE);
            ob.radioB.setVisibility(View.GONE);
        }
        if(questions.get(position).getOptions().getC()!=null&&questions.get(position).getOptions().getC().length()>0){
            ob.textC.setVisibility(View.VISIBLE);
            ob.radioC.setVisibility(View.VISIBLE);
            ob.textC.setText(questions.get(position).getOptions().getC());
        }else{
            ob.textC.setVisibility(View.GONE);
            ob.radioC.setVisibility(View.GONE);
        }
        if(questions.get(position).getOptions().getD()!=null&&questions.get(position).getOptions().getD().length()>0){
            ob.textD.setVisibility(View.VISIBLE);
            ob.radioD.setVisibility(View.VISIBLE);
            ob.textD.setText(questions.get(position).getOptions().getD());
        }else{
            ob.textD.setVisibility(View.GONE);
            ob.radioD.setVisibility(View.GONE);
        }
        // Listeners are replaced on every bind so they capture this call's position and holder.
        // Otherwise a recycled row would write to the row it showed before.
        ob.radioA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unmarks the radio of the previous choice, using test_checked as the unmarked
                // look. A has no case of its own because choosing it again needs no reset.
                switch (itemStates.get(position).getSelectIndex()){
                    case 2:
                        ob.radioB.setBackgroundResource(R.drawable.test_checked);
                        break;
                    case 3:
                        ob.radioC.setBackgroundResource(R.drawable.test_checked);
                        break;
                    case 4:
                        ob.radioD.setBackgroundResource(R.drawable.test_checked);
                        break;
                    default:
                        break;
                }
                // The index is saved here, and getView's final switch reads it when the row is
                // next bound.
                itemStates.get(position).setSelectIndex(1);
                ob.radioA.setBackgroundResource(R.drawable.test_check);
                // The number is stored as text, so 7 becomes "7". Repeated clicks only overwrite
                // both keys.
                answers.get(position).put("number",""+questions.get(position).getNumber());
                // The map holds the letter, while itemStates and the drawables track the numeric
                // index.
                answers.get(position).put("answer","A");
            }
        });
        // The B, C and D handlers follow the same steps as A, each with its own index 2, 3 or 4
        // and its own letter.
        ob.radioB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (itemStates.get(position).getSelectIndex()){
                    case 1:
                        ob.radioA.setBackgroundResource(R.drawable.test_checked);
                        break;
                    case 3:
                        ob.radioC.setBackgroundResource(R.drawable.test_checked);
                        break;
                    case 4:
                        ob.radioD.setBackgroundResource(R.drawable.test_checked);
                        break;
                    default:
                        break;
                }
                itemStates.get(position).setSelectIndex(2);
                ob.radioB.setBackgroundResource(R.drawable.test_check);
                answers.get(position).put("number",""+questions.get(position).getNumber());
                answers.get(position).put("answer","B");
            }
        });
        ob.radioC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (itemStates.get(position).getSelectIndex()){
                    case 1:
                        ob.radioA.setBackgroundResource(R.drawable.test_checked);
                        break;
                    case 2:
                        ob.radioB.setBackgroundResource(R.drawable.test_checked);
                        break;
                    case 4:
                        ob.radioD.setBackgroundResource(R.drawable.test_checked);
                        break;
                    default:
                        break;
                }
                itemStates.get(position).setSelectIndex(3);
                ob.radioC.setBackgroundResource(R.drawable.test_check);
                answers.get(position).put("number",""+questions.get(position).getNumber());
                answers.get(position).put("answer","C");
            }
        });
        ob.radioD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (itemStates.get(position).getSelectIndex()){
                    case 1:
                        ob.radioA.setBackgroundResource(R.drawable.test_checked);
                        break;
                    case 2:
                        ob.radioB.setBackgroundResource(R.drawable.test_checked);
                        break;
                    case 3:
                        ob.radioC.setBackgroundResource(R.drawable.test_checked);
                        break;
                    default:
                        break;
                }
                itemStates.get(position).setSelectIndex(4);
                ob.radioD.setBackgroundResource(R.drawable.test_check);
                answers.get(position).put("number",""+questions.get(position).getNumber());
                answers.get(position).put("answer","D");
            }
        });
        // The option text runs the same steps as its radio, so tapping either one selects the
        // option.
        ob.textA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (itemStates.get(position).getSelectIndex()){
                    case 2:
                        ob.radioB.setBackgroundResource(R.drawable.test_checked);
                        break;
                    case 3:
                        ob.radioC.setBackgroundResource(R.drawable.test_checked);
                        break;
                    case 4:
                        ob.radioD.setBackgroundResource(R.drawable.test_checked);
                        break;
                    default:
                        break;
                }
                itemStates.get(position).setSelectIndex(1);
                ob.radioA.setBackgroundResource(R.drawable.test_check);
                answers.get(position).put("number",""+questions.get(position).getNumber());
                answers.get(position).put("answer","A");
            }
        });
        ob.textB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (itemStates.get(position).getSelectIndex()){
                    case 1:
                        ob.radioA.setBackgroundResource(R.drawable.test_checked);
                        break;
                    case 3:
                        ob.radioC.setBackgroundResource(R.drawable.test_checked);
                        break;
                    case 4:
                        ob.radioD.setBackgroundResource(R.drawable.test_checked);
                        break;
                    default:
                        break;
                }
                itemStates.get(position).setSelectIndex(2);
                ob.radioB.setBackgroundResource(R.drawable.test_check);
                answers.get(position).put("number",""+questions.get(position).getNumber());
                answers.get(position).put("answer","B");
            }
        });
        ob.textC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (itemStates.get(position).getSelectIndex()){
                    case 1:
                        ob.radioA.setBackgroundResource(R.drawable.test_checked);
                        break;
                    case 2:
                        ob.radioB.setBackgroundResource(R.drawable.test_checked);
                        break;
                    case 4:
                        ob.radioD.setBackgroundResource(R.drawable.test_checked);
                        break;
                    default:
                        break;
                }
                itemStates.get(position).setSelectIndex(3);
                ob.radioC.setBackgroundResource(R.drawable.test_check);
                answers.get(position).put("number",""+questions.get(position).getNumber());
                answers.get(position).put("answer","C");
            }
        });
        ob.textD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (itemStates.get(position).getSelectIndex()){
                    case 1:
                        ob.radioA.setBackgroundResource(R.drawable.test_checked);
                        break;
                    case 2:
                        ob.radioB.setBackgroundResource(R.drawable.test_checked);
                        break;
                    case 3:
                        ob.radioC.setBackgroundResource(R.drawable.test_checked);
                        break;
                    default:
                        break;
                }
                itemStates.get(position).setSelectIndex(4);
                ob.radioD.setBackgroundResource(R.drawable.test_check);
                answers.get(position).put("number",""+questions.get(position).getNumber());
                answers.get(position).put("answer","D");
            }
        });

        // Redraws all four radios from the saved index so a recycled row cannot keep another
        // question's marks; for example, index 2 marks only B.
        int state = itemStates.get(position).getSelectIndex();
        switch (state){
            case 1:
                ob.radioA.setBackgroundResource(R.drawable.test_check);
                ob.radioB.setBackgroundResource(R.drawable.test_checked);
                ob.radioC.setBackgroundResource(R.drawable.test_checked);
                ob.radioD.setBackgroundResource(R.drawable.test_checked);
                break;
            case 2:
                ob.radioA.setBackgroundResource(R.drawable.test_checked);
                ob.radioB.setBackgroundResource(R.drawable.test_check);
                ob.radioC.setBackgroundResource(R.drawable.test_checked);
                ob.radioD.setBackgroundResource(R.drawable.test_checked);
                break;
            case 3:
                ob.radioA.setBackgroundResource(R.drawable.test_checked);
                ob.radioB.setBackgroundResource(R.drawable.test_checked);
                ob.radioC.setBackgroundResource(R.drawable.test_check);
                ob.radioD.setBackgroundResource(R.drawable.test_checked);
                break;
            case 4:
                ob.radioA.setBackgroundResource(R.drawable.test_checked);
                ob.radioB.setBackgroundResource(R.drawable.test_checked);
                ob.radioC.setBackgroundResource(R.drawable.test_checked);
                ob.radioD.setBackgroundResource(R.drawable.test_check);
                break;
                default:
                    // 未选择时全部复位，避免复用的视图保留旧状态
                    ob.radioA.setBackgroundResource(R.drawable.test_checked);
                    ob.radioB.setBackgroundResource(R.drawable.test_checked);
                    ob.radioC.setBackgroundResource(R.drawable.test_checked);
                    ob.radioD.setBackgroundResource(R.drawable.test_checked);
                    break;
        }
        // The returned view, new or recycled, is now fully bound to this position.
        return convertView;
    }

    /**
     * Returns the same list given to the constructor; positions never tapped keep the map contents
     * the caller supplied.
     */
    public List<Map<String, String>> getAnswers() {
        return answers;
    }
}
