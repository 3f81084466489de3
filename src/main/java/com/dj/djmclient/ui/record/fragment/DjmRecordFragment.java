/*
 * Shows a paged list of operation records, fetched over HTTP, for the device model saved under the
 * "device_code" preference, with keyword search, pull-to-refresh and pull-up load-more.
 * initListener picks one record adapter by that code and hands it the shared list field, which
 * every later page load fills in place. Every load goes through loadRecordPage: cid "0" asks for
 * the first page and clears the list when its reply arrives, while load-more passes the cid of the
 * last record shown. A sequence counter lets only the newest request's reply touch the views, and
 * notifyDeviceAdapter redraws whichever adapter the device code selected.
 */
package com.dj.djmclient.ui.record.fragment;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import app.util.Logger;
import app.util.PrefsStore;
import app.util.ToastUtil;

import adapter.D1RecordAdapter;
import adapter.Dha02RecordAdapter;
import adapter.ThreeChartRecordAdapter;
import adapter.Dkm1RecordAdapter;
import adapter.ChartRecordAdapter;
import adapter.K2RecordAdapter;
import adapter.RldRecordAdapter;
import adapter.PowerRecordAdapter;
import adapter.K21RecordAdapter;
import adapter.K23RecordAdapter;
import adapter.JbsRecordAdapter;
import adapter.GearModeRecordAdapter;
import adapter.DzzjRecordAdapter;
import adapter.TwoChartRecordAdapter;
import adapter.StrengthRecordAdapter;
import adapter.FlowVacuumProjectRecordAdapter;
import adapter.M2RecordAdapter;
import adapter.PressureRecordAdapter;
import adapter.StrengthFrequencyRecordAdapter;
import adapter.Z1RecordAdapter;

import com.dj.djmclient.R;
import com.dj.djmclient.base.BaseDjmFragment;
import com.dj.djmclient.ui.record.bean.QueryRecordData;
import com.dj.djmclient.ui.record.bean.QueryRecordMsg;
import com.dj.djmclient.ui.test.widget.DjmXListView;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class DjmRecordFragment extends BaseDjmFragment {
    /**
     * Filled by DjmRecordFragment_ViewBinding from R.id.et_search_input rather than looked up in
     * initView; its trimmed text is sent as the allWords keyword on every page load.
     */
    @BindView(R.id.et_search_input)
    EditText etSearch;
    private DjmXListView listView;
    /**
     * Made visible only when a successful reply brings no rows and list is still empty; hidden
     * again whenever rows exist or a page with rows arrives.
     */
    private LinearLayout emptyLayout;
    private ImageView clearButton;
    /**
     * One adapter field per supported device code. initListener creates at most one of them and
     * the rest stay null. K2 and K13 both use K2RecordAdapter, but in separate fields.
     */
    private StrengthRecordAdapter adapterL1;
    private K2RecordAdapter adapterK2;
    private FlowVacuumProjectRecordAdapter adapterL3;
    private DzzjRecordAdapter adapterK6;
    private TwoChartRecordAdapter adapterK8;
    private ThreeChartRecordAdapter adapterDhl01;
    private ChartRecordAdapter adapterK11;
    private K2RecordAdapter adapterK13;
    private RldRecordAdapter adapterK16;
    private PressureRecordAdapter adapterS520;
    private JbsRecordAdapter adapterK4;
    private StrengthFrequencyRecordAdapter adapterT1;
    private Z1RecordAdapter adapterZ1;
    private M2RecordAdapter adapterM2;
    private K21RecordAdapter adapterK21;
    private K23RecordAdapter adapterK23;
    private PowerRecordAdapter adapterK16U;
    private Dha02RecordAdapter adapterDha02;
    private Dkm1RecordAdapter adapterDkm1;
    private D1RecordAdapter adapterD1;

    private GearModeRecordAdapter adapterK66;
    /**
     * Passed to whichever adapter initListener creates; loadRecordPage clears and appends to this
     * same object and then calls notifyDeviceAdapter, so it is never replaced after creation.
     */
    private List<QueryRecordData> list;
    // Incremented for every page request; only the callback of the latest request is applied.
    private int requestSeq;

    /**
     * The layout must contain the ids looked up in initView and the search field bound by
     * DjmRecordFragment_ViewBinding.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.djm_fragment_record;
    }

    @Override
    public void initView() {
        super.initView();
        // listView, emptyLayout and clearButton are found from the root view here. initListener
        // and initData use them, so this must have run before either of those.
        listView = (DjmXListView) getRootView().findViewById(R.id.listView);
        emptyLayout = (LinearLayout) getRootView().findViewById(R.id.empty_layout);
        clearButton = (ImageView) getRootView().findViewById(R.id.clear_button);
    }

    @Override
    public void initListener() {
        super.initListener();
        // The list is created before any adapter so that the chosen adapter receives the instance
        // that loadRecordPage later fills.
        list = new ArrayList<>();
        // The device code is re-read for each branch and the first match wins. An unknown code
        // sets no adapter here. Any exception is only printed, so the fragment carries on without
        // an adapter.
        try {
            if ("L1".equals(PrefsStore.getString2("device_code"))) {
                adapterL1 = new StrengthRecordAdapter(getContext(), list);
                listView.setAdapter(adapterL1);
            } else if ("K2".equals(PrefsStore.getString2("device_code"))) {
                adapterK2 = new K2RecordAdapter(getContext(), list);
                listView.setAdapter(adapterK2);
            } else if ("L3".equals(PrefsStore.getString2("device_code"))) {
                adapterL3 = new FlowVacuumProjectRecordAdapter(getContext(), list);
                listView.setAdapter(adapterL3);
            } else if ("K4".equals(PrefsStore.getString2("device_code"))) {
                adapterK4 = new JbsRecordAdapter(getContext(), list);
                listView.setAdapter(adapterK4);
            } else if ("K6".equals(PrefsStore.getString2("device_code"))) {
                adapterK6 = new DzzjRecordAdapter(getContext(), list);
                listView.setAdapter(adapterK6);
                Logger.logDebug("test", "lsit--------------" + list.toString());
            } else if ("K8".equals(PrefsStore.getString2("device_code"))) {
                adapterK8 = new TwoChartRecordAdapter(getContext(), list);
                listView.setAdapter(adapterK8);
            } else if ("K11".equals(PrefsStore.getString2("device_code"))) {
                adapterK11 = new ChartRecordAdapter(getContext(), list);
                listView.setAdapter(adapterK11);
            } else if ("K13".equals(PrefsStore.getString2("device_code"))) {
                adapterK13 = new K2RecordAdapter(getContext(), list);
                listView.setAdapter(adapterK13);
            } else if ("T1".equals(PrefsStore.getString2("device_code"))) {
                adapterT1 = new StrengthFrequencyRecordAdapter(getContext(), list);
                listView.setAdapter(adapterT1);
            } else if ("K16".equals(PrefsStore.getString2("device_code"))) {
                adapterK16 = new RldRecordAdapter(getContext(), list);
                listView.setAdapter(adapterK16);
            } else if ("Z1".equals(PrefsStore.getString2("device_code"))) {
                adapterZ1 = new Z1RecordAdapter(getContext(), list);
                listView.setAdapter(adapterZ1);
            } else if ("M2".equals(PrefsStore.getString2("device_code"))) {
                adapterM2 = new M2RecordAdapter(getContext(), list);
                listView.setAdapter(adapterM2);
            } else if ("K21".equals(PrefsStore.getString2("device_code"))) {
                adapterK21 = new K21RecordAdapter(getContext(), list);
                listView.setAdapter(adapterK21);
            } else if ("S520".equals(PrefsStore.getString2("device_code"))) {
                adapterS520 = new PressureRecordAdapter(getContext(), list);
                listView.setAdapter(adapterS520);
            } else if ("K23".equals(PrefsStore.getString2("device_code"))) {
                adapterK23 = new K23RecordAdapter(getContext(), list);
                listView.setAdapter(adapterK23);
            } else if ("K16-U".equals(PrefsStore.getString2("device_code"))) {
                adapterK16U = new PowerRecordAdapter(getContext(), list);
                listView.setAdapter(adapterK16U);
            } else if ("DHA02-1".equals(PrefsStore.getString2("device_code"))) {
                adapterDha02 = new Dha02RecordAdapter(getContext(), list);
                listView.setAdapter(adapterDha02);
            } else if ("DKM1".equals(PrefsStore.getString2("device_code"))) {
                adapterDkm1 = new Dkm1RecordAdapter(getContext(), list);
                listView.setAdapter(adapterDkm1);
            } else if ("D1".equals(PrefsStore.getString2("device_code"))) {
                adapterD1 = new D1RecordAdapter(getContext(), list);
                listView.setAdapter(adapterD1);
            } else if ("K66".equals(PrefsStore.getString2("device_code"))) {
                adapterK66 = new GearModeRecordAdapter(getContext(), list);
                listView.setAdapter(adapterK66);
            } else if ("DHL01-3".equals(PrefsStore.getString2("device_code"))) {
                adapterDhl01 = new ThreeChartRecordAdapter(getContext(), list);
                listView.setAdapter(adapterDhl01);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
        super.initData();
        // setText("") fires onTextChanged below, which reloads the first page with an empty
        // keyword.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setText("");
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action toggles the soft keyboard; the search itself
                // already ran as the text changed. Both paths return false, leaving the action
                // unconsumed for the widget's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager inputManager =
                            (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    return false;
                }
                return false;
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String serachString = etSearch.getText().toString().trim();
                if (serachString.length() > 0) {
                }
                // 搜索
                listView.setPullLoadEnable(false);

                // Every text change starts a fresh first-page search. Load-more stays off until a
                // reply with rows turns it back on, and requestSeq drops replies to earlier
                // keystrokes.
                loadRecordPage("0");


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Refresh is always on. Load-more starts off and is enabled only in onResponse, right
        // after a non-empty page is appended, and every clear of list disables it again, so list
        // is not empty while load-more is enabled.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new DjmXListView.XListViewListener() {
            @Override
            public void onLoadMore() {
                Logger.logDebug("TAG", "---------------------------------------" + " 上拉加载");
                listView.computeScroll();
                // The next page is requested with the cid of the last record in list. Because that
                // cid is not "0", onResponse appends the reply instead of clearing.
                loadRecordPage(list.get(list.size() - 1).getCid());
            }

            @Override
            public void onRefresh() {
                Logger.logDebug("TAG", "---------------------------------------" + " 下拉刷新");
                // Load-more stays off until the fresh first page arrives with rows.
                listView.setPullLoadEnable(false);
                listView.computeScroll();
                loadRecordPage("0");
            }
        });
    }

    /**
     * 懒加载
     */
    @Override
    public void lazyLoad() {
        Logger.logDebug("TAG", " Fragment懒加载 ----- DjmRecordFragment  ");
        // Fetches the first page using whatever keyword is currently in the search box.
        loadRecordPage("0");
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    /**
     * cid 操作记录ID
     * 查询操作记录分页
     */
    private void loadRecordPage(final String cid) {
        // All four identifiers are read from preferences on each call, so changed values are used
        // on the next load.
        String clientId = PrefsStore.getString2("client_id");
        String opId = PrefsStore.getString2("djm_uniquenumber");
        String deviceId = PrefsStore.getString2("device_id");
        String deviceCode = PrefsStore.getString2("device_code");

        String keyword = etSearch.getText().toString().trim();
        // Pre-increment gives each request its own number. For example, two keystrokes start
        // requests 3 and 4; when the late reply to 3 arrives, requestSeq is 4, so that reply is
        // ignored.
        final int seq = ++requestSeq;

        Logger.logDebug("TAG", "----- queryLoadPageRecord ----- 查询操作记录分页 ------------- ");
        Logger.logDebug("TAG", "----- clientid ---------------- 客户ID（不能为空）------------------- " + clientId);
        Logger.logDebug("TAG", "----- opid -------------------- 操作师ID（不能为空）----------------- " + opId);
        Logger.logDebug("TAG", "----- deviceid ---------------- 设备Id（不能为空）------------------- " + deviceId);
        Logger.logDebug("TAG", "----- devicecode -------------- 设备碥码（不能为空）----------------- " + deviceCode);
        Logger.logDebug("TAG", "----- cid --------------------- page -------------------------------- " + cid);
        Logger.logDebug("TAG", "----- allWords ---------------- 关键词 ------------------------------ " + keyword);

        Logger.logDebug("onRefresh", "---------------------------------------" + " 下拉刷新:" + keyword);
        // Read, write and connect timeouts are each 20000 ms, that is 20 s.
        OkHttpUtils.get().url("http://records.example/record/getGestationRecordByDeviceid")
                .addParams("clientid", clientId)
                .addParams("opid", opId)
                .addParams("deviceid", deviceId)
                .addParams("devicecode", deviceCode)
                .addParams("cid", cid)
                .addParams("allWords", keyword)
                .build().readTimeOut(20000)
                .writeTimeOut(20000)
                .connTimeOut(20000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Logger.logDebug("TAG", "queryLoadPageRecord-----onError------" + e);
                        // A stale failure is logged but otherwise ignored, so it cannot stop the
                        // indicators of a newer request that is still pending.
                        if (seq != requestSeq) {
                            return;
                        }

                        // Both indicators are stopped because the same callback serves refresh and
                        // load-more.
                        listView.stopRefresh();
                        listView.stopLoadMore();

                        try {
                            // getString throws if the fragment is no longer attached; the catch
                            // keeps that from escaping the callback.
                            ToastUtil.showToastFresh(getActivity(), getString(R.string.search_error_hint));
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        // A stale success is dropped before it touches list, so rows for an older
                        // keyword never mix into a newer search.
                        if (seq != requestSeq) {
                            return;
                        }
                        Logger.logDebug("onRefresh", "---------------------------------------" + " 下拉刷新onResponse:" + s);
                        listView.stopRefresh();
                        listView.stopLoadMore();

                        Logger.logDebug("TAG", "queryLoadPageRecord-----onResponse------" + s);

                        try {
                            // A first-page reply clears the old rows before parsing. If the body
                            // then fails to parse or reports no success, the list stays empty.
                            if ("0".equals(cid)) {
                                list.clear();
                                listView.setPullLoadEnable(false);
                                notifyDeviceAdapter();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // Gson maps the body onto QueryRecordMsg. Malformed JSON throws into
                            // the catch below, and a null data list leaves everything unchanged.
                            QueryRecordMsg queryRecordMsg = new Gson().fromJson(s, QueryRecordMsg.class);
                            if (queryRecordMsg.isSuccess()) {
                                List<QueryRecordData> newList = queryRecordMsg.getData();
                                if (newList != null) {
                                    // For an empty page: if list has no rows (a first page with no
                                    // matches), the empty layout appears. Otherwise rows from
                                    // earlier pages stay, the str_prompt_search_record_alldata
                                    // toast is shown, and load-more is left as it was.
                                    if (newList.size() <= 0) {
                                        Logger.logDebug("onRefresh", "---------------------------------------" + " list.size():" + list.size());
                                        if (list.size() <= 0) {//需要显示空布局
                                            Logger.logDebug("onRefresh", "---------------------------------------" + " list.size():" + list.size());
                                            emptyLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            emptyLayout.setVisibility(View.GONE);
                                            ToastUtil.showToastFresh(getActivity(), getString(R.string.str_prompt_search_record_alldata));

                                        }
                                    } else {
                                        // For a non-empty page: the empty layout is hidden,
                                        // load-more is allowed, and rows are appended in arrival
                                        // order, so the last row's cid keys the next request.
                                        emptyLayout.setVisibility(View.GONE);
                                        //加载更多
                                        listView.setPullLoadEnable(true);
                                        list.addAll(newList);
                                        notifyDeviceAdapter();

                                    }
                                }
                            } else {
                                // A reply reporting no success changes nothing beyond the
                                // first-page clear above.
                                Logger.logDebug("TAG", "queryLoadPageRecord-----onResponse------解析异常");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.logDebug("TAG", "queryLoadPageRecord-----onResponse------解析异常");
                        }
                    }
                });
    }

    private void notifyDeviceAdapter() {
        // Re-reads device_code and notifies the adapter of the branch initListener chose. Only
        // that branch's field is set, so this relies on device_code being unchanged since
        // initListener ran and on both chains listing the same codes. An unmatched code does
        // nothing.
        if ("L1".equals(PrefsStore.getString2("device_code"))) {
            adapterL1.notifyDataSetChanged();
        } else if ("K2".equals(PrefsStore.getString2("device_code"))) {
            adapterK2.notifyDataSetChanged();
        } else if ("L3".equals(PrefsStore.getString2("device_code"))) {
            adapterL3.notifyDataSetChanged();
        } else if ("K4".equals(PrefsStore.getString2("device_code"))) {
            adapterK4.notifyDataSetChanged();
        } else if ("K6".equals(PrefsStore.getString2("device_code"))) {
            adapterK6.notifyDataSetChanged();
        } else if ("K8".equals(PrefsStore.getString2("device_code"))) {
            adapterK8.notifyDataSetChanged();
        } else if ("K11".equals(PrefsStore.getString2("device_code"))) {
            adapterK11.notifyDataSetChanged();
        } else if ("K13".equals(PrefsStore.getString2("device_code"))) {
            adapterK13.notifyDataSetChanged();
        } else if ("T1".equals(PrefsStore.getString2("device_code"))) {
            adapterT1.notifyDataSetChanged();
        } else if ("K16".equals(PrefsStore.getString2("device_code"))) {
            adapterK16.notifyDataSetChanged();
        } else if ("Z1".equals(PrefsStore.getString2("device_code"))) {
            adapterZ1.notifyDataSetChanged();
        } else if ("M2".equals(PrefsStore.getString2("device_code"))) {
            adapterM2.notifyDataSetChanged();
        } else if ("K21".equals(PrefsStore.getString2("device_code"))) {
            adapterK21.notifyDataSetChanged();
        } else if ("S520".equals(PrefsStore.getString2("device_code"))) {
            adapterS520.notifyDataSetChanged();
        } else if ("K23".equals(PrefsStore.getString2("device_code"))) {
            adapterK23.notifyDataSetChanged();
        } else if ("K16-U".equals(PrefsStore.getString2("device_code"))) {
            adapterK16U.notifyDataSetChanged();
        } else if ("DHA02-1".equals(PrefsStore.getString2("device_code"))) {
            adapterDha02.notifyDataSetChanged();
        } else if ("DKM1".equals(PrefsStore.getString2("device_code"))) {
            adapterDkm1.notifyDataSetChanged();
        } else if ("D1".equals(PrefsStore.getString2("device_code"))) {
            adapterD1.notifyDataSetChanged();
        } else if ("K66".equals(PrefsStore.getString2("device_code"))) {
            adapterK66.notifyDataSetChanged();
        } else if ("DHL01-3".equals(PrefsStore.getString2("device_code"))) {
            adapterDhl01.notifyDataSetChanged();
        }
    }

}
