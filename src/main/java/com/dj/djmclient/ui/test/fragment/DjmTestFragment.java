/*
 * Shows the user's past exam results in a pull-to-refresh list with keyword search and paging, and
 * starts the theory exam from a button. lazyLoad wires the list, the search box and the buttons,
 * creates the TestRecordPresenter and loads the first page with an empty keyword; the presenter
 * must exist before that call because loadRecords uses it. Each load goes through loadRecords to
 * the presenter, which answers in onRecordsLoaded; that callback and the listeners share pageIndex
 * and noMoreData to choose the next page and when to stop. The exam button fetches questions
 * directly over HTTP in loadQuestions and hands them to TheoryTestLauncher.
 */
package com.dj.djmclient.ui.test.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import app.util.LocaleUtils;
import app.util.Logger;
import app.util.PrefsStore;
import app.util.ToastUtil;

import app.dialog.LoadingDialog;

import com.dj.djmclient.R;
import com.dj.djmclient.base.BaseDjmFragment;
import com.dj.djmclient.ui.cww.adapter.DjmMainTestScoreAdapter;
import com.dj.djmclient.ui.test.bean.TestQuestionBean;
import com.dj.djmclient.ui.test.bean.TestRecordData;
import com.dj.djmclient.ui.test.bean.TestRecordRequestBean;
import com.dj.djmclient.ui.test.bean.TestRequestBean;
import com.dj.djmclient.ui.test.widget.DjmXListView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import contract.TestRecordView;

import navigation.TheoryTestLauncher;

import presenter.TestRecordPresenter;

public class DjmTestFragment extends BaseDjmFragment implements View.OnClickListener, TestRecordView {
    /**
     * Created in lazyLoad; onRecordsLoaded replaces its contents for a first page and appends to
     * them for a load-more page.
     */
    private DjmMainTestScoreAdapter adapter;
    @BindView(com.dj.djmclient.R.id.lv_main_test_record)
    DjmXListView mScoreListView;
    //进入理论考试按钮
    @BindView(com.dj.djmclient.R.id.iv_into_theory_test)
    ImageView intoTheoryTsestImageView;

    //搜索框
    @BindView(com.dj.djmclient.R.id.et_search_text)
    EditText etSearch;

    //删除按钮
    @BindView(com.dj.djmclient.R.id.iv_delete_text)
    ImageView ivDeleteText;

    /**
     * Placeholder for an empty list; onRecordsLoaded hides it once a reply carries at least one
     * record, and no code here makes it visible again.
     */
    @BindView(com.dj.djmclient.R.id.ll_no_data)
    LinearLayout llNoData;

    private TestRecordPresenter presenter;
    /**
     * Next page to ask for, sent as the fourth request argument. Refresh and search reset it to 0,
     * and onRecordsLoaded adds one after each reply whose code is neither "-3" nor "-4".
     */
    private int pageIndex = 0;
    /**
     * Set by the "-3" and "-4" replies; while true, loadRecords sends nothing and only stops the
     * list's indicators. Only refresh and search clear it.
     */
    private boolean noMoreData = false;

    @Override
    public void lazyLoad() {
        adapter = new DjmMainTestScoreAdapter(getContext());

        mScoreListView.setPullRefreshEnable(true); // 启用下拉刷新
        // Load-more stays off until onRecordsLoaded turns it on after a reply whose code is
        // neither "-3" nor "-4".
        mScoreListView.setPullLoadEnable(false); // 关闭上拉加载更多
        mScoreListView.setXListViewListener(new DjmXListView.XListViewListener() {
            @Override
            public void onLoadMore() {
                // Reuses the current search text and leaves pageIndex as it is, so the request
                // asks for the page after the last one loaded.
                String searchContent = etSearch.getText().toString();
                if (searchContent == null) {
                    searchContent = "";
                }
                loadRecords(searchContent);
                mScoreListView.computeScroll();
            }

            @Override
            public void onRefresh() {
                // Both resets come before the load; a leftover noMoreData would make loadRecords
                // return at once and the refresh would fetch nothing.
                noMoreData = false;
                pageIndex = 0;
                loadRecords(etSearch.getText().toString());
                mScoreListView.computeScroll();
            }
        });

        mScoreListView.setAdapter(adapter);

        intoTheoryTsestImageView.setOnClickListener(this);
        ivDeleteText.setOnClickListener(this);

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a new query: the keyboard is hidden,
                // paging restarts from page 0 and the typed text becomes the keyword.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context
                            .INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    noMoreData = false;
                    pageIndex = 0;
                    loadRecords(etSearch.getText().toString());
                }
                // Returning false leaves the action unconsumed, so the system's default handling
                // of it still runs.
                return false;
            }
        });


        presenter = new TestRecordPresenter(this);
        //加载考试记录
        loadRecords("");
    }

    private void loadRecords(String keyWords) {

        // The refresh and load-more indicators are stopped here too, otherwise a pull after the
        // last page would leave them spinning.
        if (noMoreData) {

            mScoreListView.stopRefresh();
            mScoreListView.stopLoadMore();
            return;
        }
        // Without a stored user id no request is made; the indicators are stopped and the list
        // keeps what it already shows.
        String opid = PrefsStore.getString2("djm_uniquenumber");
        if (!TextUtils.isEmpty(opid)) {
            TestRecordRequestBean requestBean = new TestRecordRequestBean(opid, PrefsStore.getString2("device_code"), keyWords, pageIndex);
            presenter.requestTestRecords(requestBean);
        } else {
            mScoreListView.stopRefresh();
            mScoreListView.stopLoadMore();
        }
    }

    @Override
    protected int getLayoutId() {
        return com.dj.djmclient.R.layout.djm_fragment_main_test;
    }

    @Override
    public void initData() {

    }


    /**
     * 开始考试请求
     */
    public void loadQuestions(TestRequestBean requestBean) {
        // The dialog is shown before the request; both callbacks dismiss it first, ahead of the
        // detached-fragment check, so it closes even when the page is gone.
        LoadingDialog.showLoading(getActivity(), "");
        // GET request with devicecode, language (made into text by concatenation) and examType;
        // read, write and connect timeouts are each 20000 ms, that is 20 seconds.
        OkHttpUtils.get()
                .url("http://api.example/Facility/getQuestions")
                .addParams("devicecode", requestBean.getDevicecode())
                .addParams("language", requestBean.getLanguage() + "")
                .addParams("examType", requestBean.getExamType())
                .build()
                .readTimeOut(20000)
                .writeTimeOut(20000)
                .connTimeOut(20000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LoadingDialog.dismissLoading();
                        // A null context means the fragment is no longer attached and getString
                        // would fail, so the error toast is skipped.
                        if (getContext() == null) {
                            return;
                        }
                        // 网络错误
                        ToastUtil.showToastFresh(getContext(), getString(R.string.error_network));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LoadingDialog.dismissLoading();
                        Logger.logDebug("requestTheoryTest", "onResponse---" + response);
                        if (getContext() == null) {
                            return;
                        }
                        TestQuestionBean bean;
                        try {
                            // Gson maps the reply onto TestQuestionBean; malformed JSON throws
                            // JsonSyntaxException, handled below with the same empty-bank message.
                            bean = new Gson().fromJson(response, TestQuestionBean.class);
                            // The exam starts only on success with a non-null, non-empty list; for
                            // example, success true with an empty data array still shows the
                            // empty-bank toast.
                            if(!bean.isSuccess() || bean.getData() == null || bean.getData().size() < 1){
                                //题库为空
                                ToastUtil.showToastFresh(getContext(), getString(R.string.test_question_bank_empty));
                                return;
                            }
                            //开始考试
                            TheoryTestLauncher.start(getActivity(), bean.getData());
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            //请求错误，请重试
                            ToastUtil.showToastFresh(getContext(), getString(R.string.test_question_bank_empty));
                        }

                    }
                });
    }

    @Override
    public void onRecordsLoaded(List<TestRecordData> records, String code, boolean isLoadMore) {
        // The indicators are stopped first whatever the outcome; the null check covers views
        // already cleared by unbinding.
        if (mScoreListView != null) {
            mScoreListView.stopRefresh();
            mScoreListView.stopLoadMore();
        }
        if (records != null) {
            if (mScoreListView == null) {
                return;
            }
            // The reply code decides paging. Example: with pageIndex 0, a code other than "-3" or
            // "-4" gives pageIndex 1 and enables load-more; a following load-more reply with "-4"
            // sets noMoreData and disables load-more, yet its records are still appended below.
            // With "-3", load-more is disabled only when pageIndex is above 0.
            if (code.equals("-3")) {
                noMoreData = true;
                if (pageIndex > 0) {
                    mScoreListView.setPullLoadEnable(false);
                }
            } else if (code.equals("-4")) {
                noMoreData = true;
                mScoreListView.setPullLoadEnable(false);
            } else {
                mScoreListView.setPullLoadEnable(true);
                pageIndex++;
            }
            // isLoadMore comes from the presenter and chooses between appending to the list and
            // replacing it.
            if (isLoadMore) {
                adapter.addRecords(records);
            } else {
                adapter.setRecords(records);
            }

            if (records.size() > 0) {
                llNoData.setVisibility(View.GONE);
            }
        } else {
            // A null record list means the request failed; only codes "-1" and "-2" get a toast,
            // and any other code is ignored without a message.
            if (getContext() == null) {
                return;
            }
            if (code.equals("-1")) {
                //异常
                ToastUtil.showToastFresh(getContext(), getString(R.string.can_connect_server));
            } else if (code.equals("-2")) {
                //参数为null
                ToastUtil.showToastFresh(getContext(), getString(R.string.err_params));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The delete button only clears the search text; records are reloaded only by the next
        // search action or refresh.
        switch (v.getId()) {
            case com.dj.djmclient.R.id.iv_delete_text:
                etSearch.setText("");
                break;
            case com.dj.djmclient.R.id.iv_into_theory_test:
                // Builds the question request from the stored device code, the language number for
                // the current locale and a fixed exam-type string.
                loadQuestions(new TestRequestBean(PrefsStore.getString2("device_code"), LocaleUtils.getLanguageType(getActivity()), "理论"));
                break;
        }
    }
}
