/*
 * Customer picker screen: loads the operator's customers page by page from a server list endpoint
 * into a pull-to-refresh list, filtered by a search keyword. Choosing a customer stores its id and
 * name in PrefsStore and moves on to DeviceChooseActivity. initListener wires the adapter and the
 * scroll, item, refresh, search and focus listeners, then requests the first page. Every reload
 * path first sets or increments currentPage and then calls loadCustomers, whose callback updates
 * the no-data view and whether load-more is enabled. A static set of swiped-open rows, kept by
 * SingleOpenSwipeListener, keeps at most one row open and closes open rows when the list starts
 * scrolling.
 */
package com.dj.djmclient.ui.choose;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import app.util.ActivityHelper;
import app.util.JsonParser;
import app.util.Logger;
import app.util.NetworkUtils;
import app.util.PrefsStore;
import app.util.ToastUtil;

import com.baidu.mapapi.BMapManager;
import com.dj.djmclient.R;
import com.dj.djmclient.base.BaseDjmActivity;
import com.dj.djmclient.ui.choose.adapter.CustomerListAdapter;
import com.dj.djmclient.ui.choose.bean.CustomerData;
import com.dj.djmclient.ui.choose.bean.CustomerResponse;
import com.dj.djmclient.ui.login.LoginActivity;
import com.dj.djmclient.ui.test.widget.DjmXListView;
import com.dj.djmclient.ui.widget.SwipeListLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeoutException;

import okhttp3.Call;

/**
 *  客户选择列表
 */

public class CustomerChoiceActivity extends BaseDjmActivity {

  /**
   * A response with at least this many rows turns load-more on; fewer rows mark the last page.
   */
  private int pageSize =10;//分页大小
  private CustomerListAdapter adapter;
  /**
   * Shared by the add and edit flows; onActivityResult reloads only for this code.
   */
  private int addCustomerRequestCode = 100;

  @BindView(R.id.lv_client)
  DjmXListView xListView;
  @BindView(R.id.layout_no_data)
  View layoutNoData;

  @BindView(R.id.title_layout)
  View layoutTitle;

  @BindView(R.id.et_search)
  EditText etSearch;

  @BindView(R.id.tv_cancel)
  TextView tvCancel;

  /**
   * 1-based; page 1 means clear the list first and show the no-data view when nothing comes back.
   */
  private int currentPage = 1;

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A result code of 200 from NewCustomerActivity reloads from page 1 with the current search
    // text.
    if (requestCode == addCustomerRequestCode && resultCode == 200) {// 添加完客户
      currentPage = 1;
      loadCustomers(currentPage, TextUtils.isEmpty(etSearch.getText().toString()) ? "" : etSearch.getText().toString());
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_device;
  }

  @Override
  public void onBackPressed() {
    // Back and the header back button both open LoginActivity and finish this screen.
    startActivity(new Intent(BMapManager.getContext(), LoginActivity.class));
    finish();
  }

  public void onDjmCustomerChooseBack(View view){
    startActivity(new Intent(BMapManager.getContext(), LoginActivity.class));
    finish();
  }

  @Override
  public void initListener() {
    super.initListener();

    // openedLayouts is static, so every instance and SingleOpenSwipeListener share it; it must be
    // created here before any swipe callback runs.
    openedLayouts = new HashSet<>();
    adapter = new CustomerListAdapter(getApplicationContext());

    xListView.setAdapter(adapter);

    xListView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When the user starts dragging the list, any swiped-open rows are closed and removed from
        // the set.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL && openedLayouts.size() > 0) {
          for (SwipeListLayout layout : openedLayouts) {
            layout.setState(SwipeListLayout.SwipeState.Close, true);
            openedLayouts.remove(layout);
          }
        }
      }

      @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
      }
    });

    adapter.setOnItemClickListener(new CustomerListAdapter.ItemActionListener() {
      @Override public void onItemClick(int position) {
        // position indexes the adapter's customer list; a null id is stored as "0" and a null name
        // as "", the same values that skip() writes.
        if (adapter.getCustomers() != null && adapter.getCustomers().size() > 0) {
          String client_id = ((CustomerData) adapter.getCustomers().get(position)).getClientid();
          String client_name = ((CustomerData) adapter.getCustomers().get(position)).getClientname();
          Logger.logDebug("onItemLayoutClick", "onItemLayoutClick:" + client_id);
          PrefsStore.putString("client_id", client_id == null ? "0" : client_id);
          PrefsStore.putString("client_name", client_name == null ? "" : client_name);
          startActivity(new Intent(getApplicationContext(), DeviceChooseActivity.class));
          finish();
        }
      }

      // Edit stores the id, passes the whole customer object to NewCustomerActivity and waits for
      // a result with the shared request code.
      @Override public void onEditClick(int position) {
        if (adapter.getCustomers() != null && adapter.getCustomers().size() > 0) {
          String client_id = ((CustomerData) adapter.getCustomers().get(position)).getClientid();
          PrefsStore.putString("client_id", client_id == null ? "0" : client_id);
          Intent intent = new Intent(getApplicationContext(), NewCustomerActivity.class);
          intent.putExtra("customerData", (Serializable) adapter.getCustomers().get(position));
          startActivityForResultSafely(intent, addCustomerRequestCode);
        }
      }
    });

    // Load-more starts off; only a full page from the server turns it on.
    xListView.setPullLoadEnable(false);
    xListView.setPullRefreshEnable(true);
    xListView.setXListViewListener(new DjmXListView.XListViewListener() {
      @Override public void onRefresh() {
        Logger.logDebug("TAG", "--------------------------------------- 下拉刷新");
        // Resetting to page 1 makes loadCustomers clear the adapter before the reply arrives.
        currentPage = 1;
        xListView.computeScroll();
        loadCustomers(currentPage, TextUtils.isEmpty(etSearch.getText().toString()) ? "" : etSearch.getText().toString());
      }

      @Override public void onLoadMore() {
        Logger.logDebug("TAG", "--------------------------------------- 上拉加载");
        xListView.computeScroll();
        // The page is advanced before the request so that loadCustomers appends to the list
        // instead of clearing it.
        ++currentPage;
        loadCustomers(currentPage, TextUtils.isEmpty(etSearch.getText().toString()) ? "" : etSearch.getText().toString());
      }
    });

    etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View view, boolean isFocus) {
        // While the search box has focus, the title is hidden and Cancel is shown; losing focus
        // reverses both.
        layoutTitle.setVisibility(isFocus ? View.GONE : View.VISIBLE);
        tvCancel.setVisibility(isFocus ? View.VISIBLE : View.GONE);
      }
    });

    etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action triggers a page-1 reload, after hiding the keyboard and stopping
        // any refresh or load indicator; returning false lets default editor handling go on.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          InputMethodManager imm = (InputMethodManager) BMapManager.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
          currentPage = 1;
          xListView.stopRefresh();
          xListView.stopLoadMore();
          loadCustomers(currentPage, TextUtils.isEmpty(etSearch.getText().toString()) ? "" : etSearch.getText().toString());
        }
        return false;
      }
    });

    tvCancel.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        // Clearing focus fires the focus listener, which restores the title and hides Cancel.
        etSearch.clearFocus();
      }
    });

    // Any touch on the window moves focus to the decor view and hides the keyboard, which also
    // ends search mode through the focus listener; returning false leaves the touch unconsumed.
    getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View view, MotionEvent motionEvent) {
        getWindow().getDecorView().setFocusable(true);
        getWindow().getDecorView().setFocusableInTouchMode(true);
        getWindow().getDecorView().requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        return false;
      }
    });

    loadCustomers(currentPage, "");
  }

  /**
   * Continues without a customer, writing the same defaults used for null id and name.
   */
  public void skip(View view) {
    PrefsStore.putString("client_id", "0");
    PrefsStore.putString("client_name", "");
    startActivity(new Intent(getApplicationContext(), DeviceChooseActivity.class));
    finish();
  }

  public void addCustomer(View view) {
    Intent intent = new Intent(getApplicationContext(), NewCustomerActivity.class);
    startActivityForResultSafely(intent, addCustomerRequestCode);
  }

  private static Set<SwipeListLayout> openedLayouts;

  /**
   * 加载客户列表
   */
  private void loadCustomers(int currentPage, String keywords) {

    // Without a network the call shows a toast and returns before any change to the list.
    if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
      ToastUtil.showToastFresh(getApplicationContext(),getString(R.string.network_not_connect));
      return;
    }
    // The page-1 check reads the field, not the parameter; every caller passes the field's value,
    // so the two agree.
    if (this.currentPage == 1) {
      adapter.clear();
      xListView.setPullLoadEnable(false);
    }
    // With no stored account id, no request is sent, although a page-1 call has already cleared
    // the list.
    String mAccountId = PrefsStore.getString2("djm_uniquenumber");
    if (mAccountId == null) {
      return;
    }
    Map<String, String> params = new HashMap<>();
    params.put("opid", mAccountId);
    params.put("currentPage", currentPage + "");
    params.put("keywords", keywords);
    // The server is always asked for 10 rows, which matches pageSize.
    params.put("pageNum", "10");
    OkHttpUtils.get().url("http://server.example/Facility/getCustomerList").params(params) //
        .build().readTimeOut(20000).connTimeOut(20000).writeTimeOut(20000).execute(new StringCallback() {
      @Override public void onError(Call call, Exception e, int i) {
        // Views are touched only when the list and the adapter exist; the refresh and load-more
        // indicators are stopped in either callback.
        if (xListView != null && adapter != null) {
          xListView.stopRefresh();
          xListView.stopLoadMore();
          if (CustomerChoiceActivity.this.currentPage == 1) {
            layoutNoData.setVisibility(View.VISIBLE);
          }
        }
        // Timeouts get their own message; every other failure shows the generic server-error
        // toast.
        if (e instanceof TimeoutException) {
          ToastUtil.showToastFresh(getApplicationContext(), getString(R.string.connect_time_out));
        } else {
          ToastUtil.showToastFresh(getApplicationContext(), getString(R.string.network_server_error));
        }
      }

      @Override public void onResponse(String s, int i) {
        Logger.logDebug("onResponsead", "res:" + s);
        if (xListView != null && adapter != null) {
          xListView.stopRefresh();
          xListView.stopLoadMore();
          try {
            CustomerResponse customerResponse = JsonParser.fromJson(s, CustomerResponse.class);
            if (customerResponse != null) {
              // When rows come back, the no-data view is hidden and load-more is set from the row
              // count: for example, 10 rows turn it on, while 7 turn it off as the last page. An
              // empty first page shows the no-data view, and an empty later page leaves both the
              // list and load-more as they were.
              if (customerResponse.isSuccess() && customerResponse.getData() != null) {

                if (customerResponse.getData().getCustomerList() != null && customerResponse.getData().getCustomerList().size() > 0) {
                  layoutNoData.setVisibility(View.GONE);
                  if (customerResponse.getData().getCustomerList().size() >= pageSize) {
                    xListView.setPullLoadEnable(true);
                  } else {
                    xListView.setPullLoadEnable(false);
                  }
                } else if (CustomerChoiceActivity.this.currentPage == 1) {
                  layoutNoData.setVisibility(View.VISIBLE);
                }
                adapter.addCustomers(customerResponse.getData().getCustomerList());
              } else {
                if (CustomerChoiceActivity.this.currentPage==1) {
                  layoutNoData.setVisibility(View.VISIBLE);
                }
                // On failure or missing data, the server's own message is shown.
                ToastUtil.showToastFresh(getApplicationContext(), customerResponse.getMessages());
              }
            }else{
              if (CustomerChoiceActivity.this.currentPage==1) {
                layoutNoData.setVisibility(View.VISIBLE);
              }
              // A null parse result and a parse exception both show the no-data view on page 1,
              // each with its own toast code.
              showToast(-4);
            }
          } catch (Exception e) {
            if (CustomerChoiceActivity.this.currentPage == 1) {
              layoutNoData.setVisibility(View.VISIBLE);
            }
            showToast(-5);
          }
        }
      }
    });
  }

  /**
   * Blocks screenshots of this screen through ActivityHelper.
   */
  @Override public void preventScreenshot() {
    ActivityHelper.preventScreenshot(this);
  }

  /**
   * One instance per row: when its row opens, every other open row is closed and removed before
   * this row is added, so at most one stays open; when its row leaves the Open state, the row is
   * removed from the set.
   */
  public static class SingleOpenSwipeListener implements SwipeListLayout.SwipeListener {

    private SwipeListLayout layout;

    public SingleOpenSwipeListener(SwipeListLayout layout) {
      this.layout = layout;
    }

    @Override public void onSwipeStateChanged(SwipeListLayout.SwipeState status) {
      if (status == SwipeListLayout.SwipeState.Open) {
        //若有其他的item的状态为Open，则Close，然后移除
        if (openedLayouts.size() > 0) {
          for (SwipeListLayout s : openedLayouts) {
            s.setState(SwipeListLayout.SwipeState.Close, true);
            openedLayouts.remove(s);
          }
        }
        openedLayouts.add(layout);
      } else {
        if (openedLayouts.contains(layout)) {
          openedLayouts.remove(layout);
        }
      }
    }

    @Override public void onSwipeStart() {
    }

    @Override public void onSwipeEnd() {
    }
  }
}
