/*
 * Shows renewal prices for the device, requests a payment QR code for a chosen plan, and lists
 * past renewals. initData loads prices and records together. Each enabled price view asks the
 * server for a QR URL and order number, which showPayDialog renders and displays. While an order
 * number is held, loadRecords reruns every three seconds through payPoll until the records show
 * that order with status "1"; the dialog then closes and a paid notice appears. closePayDialog is
 * the one place that stops polling and clears the order, and it runs on close, before each new
 * dialog and on destroy.
 */
package com.dj.djmclient.ui.setting.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.adapter.RenewRecordAdapter;
import app.util.ActivityHelper;
import app.util.Logger;
import app.util.PrefsStore;
import app.util.ToastUtil;

import com.dj.djmclient.R;
import com.dj.djmclient.base.BaseDjmActivity;
import com.dj.djmclient.ui.setting.bean.DeviceBuyQRData;
import com.dj.djmclient.ui.setting.bean.DeviceBuyRecordData;
import com.dj.djmclient.ui.setting.bean.IOTCaseByDevIdVersionData;
import com.dj.djmclient.ui.setting.bean.RenewPayDialog;
import com.dj.djmclient.ui.setting.bean.RenewPayTipsDialog;
import com.dj.djmclient.ui.setting.bean.RenewRecord;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 续费：价格表（getIOTCaseByDevIdVersion），选择套餐后显示支付二维码（getDeviceBuyQR），
 * 支付完成提示，续费记录（getDeviceBuyRecord）。
 */
public class DjmRenewActivity extends BaseDjmActivity {
    /** 套餐类型 paytype：1 按次，2 包月，3 包季，4 半年，5 包年 */
    private static final int[] PRICE_VIEWS = {R.id.once_price_view, R.id.month_price_view,
            R.id.season_price_view, R.id.half_year_price_view, R.id.year_price_view};
    private static final long PAY_POLL_MS = 3000;

    /**
     * Filled in initView in PRICE_VIEWS order, so index i is plan type i + 1.
     */
    private TextView[] priceViews = new TextView[PRICE_VIEWS.length];
    private ListView recordList;
    private TextView noRecordView;
    private final List<RenewRecord> records = new ArrayList<>();
    private RenewRecordAdapter recordAdapter;
    private RenewPayDialog payDialog;
    /**
     * Non-null only while a QR dialog is open; loadRecords uses it both to detect payment and to
     * decide whether to schedule another poll.
     */
    private String orderNumber;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each run sends one record request, and that request's callbacks decide whether to post the
     * next run.
     */
    private final Runnable payPoll = new Runnable() {
        @Override
        public void run() {
            loadRecords();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_djm_renew;
    }

    @Override
    public void preventScreenshot() {
        super.preventScreenshot();
        ActivityHelper.preventScreenshot(this);
    }

    @Override
    public void initView() {
        super.initView();
        for (int i = 0; i < PRICE_VIEWS.length; i++) {
            priceViews[i] = findViewById(PRICE_VIEWS[i]);
        }
        recordList = findViewById(R.id.lv_renew_record);
        noRecordView = findViewById(R.id.tv_no_record);
        recordAdapter = new RenewRecordAdapter(this, records);
        recordList.setAdapter(recordAdapter);
    }

    @Override
    public void initListener() {
        super.initListener();
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        for (int i = 0; i < priceViews.length; i++) {
            // Plan type is the one-based index: the first view sends "1", the fifth sends "5".
            final String paytype = String.valueOf(i + 1);
            priceViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestPayQr(paytype);
                }
            });
        }
    }

    @Override
    public void initData() {
        super.initData();
        loadPrices();
        // No order number is held at this point, so this first record load only fills the list and
        // never starts polling.
        loadRecords();
    }

    private void loadPrices() {
        OkHttpUtils.get()
                .url("http://api.example/Facility/getIOTCaseByDevIdVersion")
                .addParams("code", PrefsStore.getString2("device_code"))
                .addParams("version", PrefsStore.getString2("device_code"))
                .build()
                .readTimeOut(20000).writeTimeOut(20000).connTimeOut(20000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        ToastUtil.showToastFresh(DjmRenewActivity.this, getString(R.string.re_get));
                    }

                    @Override
                    public void onResponse(String response, int code) {
                        Logger.logDebug("TAG", "getIOTCaseByDevIdVersion------" + response);
                        // p stays null when parsing throws or success is false, and every price
                        // then shows as "--".
                        IOTCaseByDevIdVersionData.IOTCaseByDevIdVersion p = null;
                        try {
                            IOTCaseByDevIdVersionData data = new Gson().fromJson(response, IOTCaseByDevIdVersionData.class);
                            if (data.isSuccess()) {
                                p = data.getData();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // new String[5] is all nulls, which the loop below treats as missing
                        // prices; both arrays have five entries to match priceViews.
                        String[] prices = p == null ? new String[5] : new String[]{p.getOnceprice(),
                                p.getMonthprice(), p.getSeasonprice(), p.getHalfyearprice(), p.getYearprice()};
                        int[] labels = {R.string.face_service_one_setting_suffix, R.string.face_service_month_setting_prefix,
                                R.string.face_service_season_setting_prefix, R.string.face_service_half_year_setting_prefix,
                                R.string.face_service_year_setting_prefix};
                        for (int i = 0; i < prices.length; i++) {
                            // For example, a month price of "99" shows as the month label, then
                            // "99", then the yuan string.
                            String price = prices[i] == null ? "--" : prices[i];
                            priceViews[i].setText(getString(labels[i]) + price + getString(R.string.price_yuan));
                            // A view with no price is disabled, so it cannot start an order for a
                            // plan the server did not price.
                            priceViews[i].setEnabled(prices[i] != null);
                        }
                    }
                });
    }

    /** 下单并显示支付二维码 */
    private void requestPayQr(String paytype) {
        OkHttpUtils.get()
                .url("http://api.example/Facility/getDeviceBuyQR")
                .addParams("deviceCode", PrefsStore.getString2("device_id"))
                .addParams("code", PrefsStore.getString2("device_code"))
                .addParams("paytype", paytype)
                .addParams("num", "1")
                .build()
                .readTimeOut(20000).writeTimeOut(20000).connTimeOut(20000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        ToastUtil.showToastFresh(DjmRenewActivity.this, getString(R.string.re_get));
                    }

                    @Override
                    public void onResponse(String response, int code) {
                        Logger.logDebug("TAG", "getDeviceBuyQR------" + response);
                        // A parse failure, a null body, or a WriterException from showPayDialog is
                        // caught and only printed, so no dialog appears and no poll starts.
                        try {
                            DeviceBuyQRData data = new Gson().fromJson(response, DeviceBuyQRData.class);
                            if (data.isSuccess() && data.getData() != null) {
                                showPayDialog(data.getData().getURL(), data.getData().getOrdernumber());
                            } else {
                                ToastUtil.showToastFresh(DjmRenewActivity.this, data.getMessages());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Draws the URL as a 400×400 QR bitmap one pixel at a time, black where the matrix bit is set.
     * It then replaces any open dialog, wires the delete button to close it, stores the order
     * number and schedules the first poll three seconds later.
     */
    private void showPayDialog(String url, String ordernumber) throws WriterException {
        int size = 400;
        BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, size, size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // Closing first cancels the previous order's queued poll and dialog before orderNumber is
        // overwritten.
        closePayDialog();
        RenewPayDialog.Builder builder = new RenewPayDialog.Builder(this);
        payDialog = builder.create();
        builder.djm_set_renew_qr_image.setImageBitmap(bitmap);
        builder.djm_set_renew_qr_image_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePayDialog();
            }
        });
        // Set before the first poll is posted so that the poll's response can match against it.
        orderNumber = ordernumber;
        payDialog.show();
        handler.postDelayed(payPoll, PAY_POLL_MS);
    }

    private void closePayDialog() {
        // Removing the callback stops only the queued run; a request already in flight still calls
        // back, then finds orderNumber null and schedules nothing more.
        handler.removeCallbacks(payPoll);
        orderNumber = null;
        if (payDialog != null) {
            payDialog.dismiss();
            payDialog = null;
        }
    }

    /** 续费记录；显示二维码时同时查看该订单是否已支付 */
    private void loadRecords() {
        OkHttpUtils.get()
                .url("http://api.example/Facility/getDeviceBuyRecord")
                .addParams("deviceCode", PrefsStore.getString2("device_id"))
                .build()
                .readTimeOut(20000).writeTimeOut(20000).connTimeOut(20000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // A failed poll retries after the same delay while a dialog is open; a
                        // failed plain load does nothing.
                        if (orderNumber != null) {
                            handler.postDelayed(payPoll, PAY_POLL_MS);
                        }
                    }

                    @Override
                    public void onResponse(String response, int code) {
                        Logger.logDebug("TAG", "getDeviceBuyRecord------" + response);
                        boolean paid = false;
                        try {
                            DeviceBuyRecordData data = new Gson().fromJson(response, DeviceBuyRecordData.class);
                            if (data.isSuccess() && data.getData() != null) {
                                // Records are replaced only on a successful response, so a failed
                                // or malformed one keeps the old list.
                                records.clear();
                                for (DeviceBuyRecordData.DeviceBuyRecord r : data.getData()) {
                                    records.add(new RenewRecord(r.getPaytime(), r.getMethod(), r.getTotalprice(),
                                            r.getStatus(), r.getPaytype(), r.getNum(), r.getResiduenum(),
                                            r.getValidtime(), r.getAddtime()));
                                    // paid becomes true if any record carries this order's record
                                    // id with status "1", and |= keeps it true across later
                                    // records: order "A1" with a record "A1" whose status is "1"
                                    // counts as paid.
                                    paid |= orderNumber != null && orderNumber.equals(r.getRecordid())
                                            && "1".equals(r.getStatus());
                                }
                                recordAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs even when parsing failed, so the empty hint always matches the list
                        // being shown.
                        noRecordView.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
                        if (paid) {
                            // Closing before the notice clears orderNumber, which ends the poll
                            // chain.
                            closePayDialog();
                            new RenewPayTipsDialog.Builder(DjmRenewActivity.this).create().show();
                        } else if (orderNumber != null) {
                            // Not yet paid, so check again in three seconds.
                            handler.postDelayed(payPoll, PAY_POLL_MS);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Cancels any queued poll and dismisses an open dialog so neither outlives the activity.
        closePayDialog();
        super.onDestroy();
    }
}
