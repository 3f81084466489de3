/*
 * A QR-code scanning screen built on BaseCaptureActivity that turns a decoded code into a device
 * check against a server. Text comes either from the live camera through handleDecode, or from an
 * album image that DecodeImageThread decodes off the UI thread and posts to resultHandler. Both
 * sources follow the same routing: a login launch returns the text to the caller, while no-screen
 * mode goes to validateScannedCode. Otherwise the first scan is treated as a device code, and a
 * second scan is treated as a staff or order code once applyVerifyResult has set deviceVerifying.
 * Every network path pauses scanning and shows a loading dialog, then either finishes the activity
 * on success or dismisses the dialog and calls restartScan.
 */
package com.dj.djmclient.zxing.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.AppDefaults;
import app.dialog.LoadingDialog;
import app.util.JsonParser;
import app.util.JxmChecker;
import app.util.Logger;
import app.util.PrefsStore;
import app.util.ToastUtil;

import com.dj.djmclient.ui.choose.bean.DeviceAdminBean;
import com.dj.djmclient.ui.choose.bean.DeviceAdminRequest;
import com.dj.djmclient.ui.choose.bean.ReservationCodeBean;
import com.dj.djmclient.ui.choose.bean.ReservationCodeResponse;
import com.dj.djmclient.ui.choose.bean.VerifyByDeviceCodeBean;
import com.dj.djmclient.ui.xdy.bean.GetMobileVericationResult;
import com.dj.djmclient.ui.xdy.bean.GetMobileVericationResult2;
import com.dj.djmclient.zxing.client.android.AutoScannerView;
import com.dj.djmclient.zxing.client.android.BaseCaptureActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.Result;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.dj.djmclient.R;
import com.zhy.http.okhttp.callback.StringCallback;

import net.HttpHelper;
import net.MessageToast;
import net.MessageUtils;

import scan.EventBus2;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

public class WeChatCaptureActivity extends BaseCaptureActivity {

    /**
     * Used as the delay when the failure message is posted, so the handler receives it without
     * waiting.
     */
    private final int zeroValue = 0;
    private SurfaceView surfaceView;
    private ImageView flashButton;
    private String deviceCode;
    private TextView hintText;
    private ImageView albumButton;

    private final String imageMimeType = "image/*";
    private static final String TAG = WeChatCaptureActivity.class
            .getSimpleName();
    /**
     * Created in onActivityResult before the decode thread starts, and dismissed unconditionally
     * by resultHandler, so the handler relies on that order.
     */
    private ProgressDialog progressDialog;

    /**
     * Mirrors the torch state for the toggle button; onResume resets it to off together with the
     * flashlight and the icon.
     */
    boolean flashOn = false;

    /**
     * 开启相册获取二维码的线程
     */
    class DecodeImageThread extends Thread {

        /**
         * The album picker's result intent; its data URI is what gets resolved to a file path.
         */
        private Intent imageIntent;
        /**
         * Stays null when the cursor has no row, in which case decodeImageFile returns null and
         * the handler reports an unreadable code.
         */
        private String imagePath;

        public DecodeImageThread(Intent intent) {
            this.imageIntent = intent;
        }

        @Override
        public void run() {
            super.run();
            try {
                // Resolves the picked content URI to a file path through the MediaStore DATA
                // column, falling back to EventBus2.getImagePath when that column holds null.
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(
                        imageIntent.getData(), proj, null, null, null);
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(proj[0]);
                    imagePath = cursor.getString(columnIndex);
                    if (imagePath == null) {
                        imagePath = EventBus2.getImagePath(
                                getApplicationContext(),
                                imageIntent.getData());
                    }
                }
                cursor.close();

                // Always posts what=1 after decoding, even when the result is null; the handler
                // uses a null obj to mean "no QR code found", as opposed to what=0 for a failed
                // read.
                Result result = decodeImageFile(imagePath);
                Message m = new Message();
                m.what = 1;
                m.obj = result;
                resultHandler.sendMessage(m);
            } catch (Exception e) {
                // Any exception from the query, the cursor or the decode lands here and becomes
                // message 0, which the handler shows as an album read failure.
                resultHandler.sendEmptyMessageDelayed(0, zeroValue);
            }
        }

    }

    /**
     * Created as an activity field, so it is bound to the main looper and its handleMessage runs
     * on the UI thread even though DecodeImageThread posts from a worker thread.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismissed first on every path, because onActivityResult showed the dialog as
            // non-cancelable and nothing else closes it.
            progressDialog.dismiss();
            if (msg.what == 1) {
                if (msg.obj != null) {
                    Result result = (Result) msg.obj;

                    // A login launch only needs the text, so it goes back in the "codedContent"
                    // extra of the launching intent with RESULT_OK, skipping all server checks.
                    if (fromLogin) {
                        Intent resultIntent = getIntent();
                        resultIntent.putExtra("codedContent",
                                result.getText());
                        WeChatCaptureActivity.this.setResult(RESULT_OK,
                                resultIntent);
                        WeChatCaptureActivity.this.finish();
                        return;
                    }
                    // The routing order matters: no-screen mode wins over everything, then the
                    // second stage once a device check has passed, and otherwise the text is
                    // treated as a device code.
                    if (noScreenValidation) {
                        validateScannedCode(result
                                .getText());
                    } else if (deviceVerifying) {
                        submitPhoneVerification(result
                                .getText());
                    } else {
                        queryDeviceVerification(result
                                .getText());
                    }
                } else {
                    // Scanning was disabled by onActivityResult, so both failure branches must
                    // re-enable it before showing the toast.
                    enableScan(true);
                    ToastUtil.showToastFresh(WeChatCaptureActivity.this,
                            getString(R.string.qr_code_is_not_correct));
                }
            } else {
                enableScan(true);
                ToastUtil.showToastFresh(WeChatCaptureActivity.this,
                        getString(R.string.album_get_failed));
            }
        }

    };

    /**
     * Second-stage check, sent after queryDeviceVerification stored deviceCode and
     * applyVerifyResult set the validation flags. The request carries five fields: the device
     * code, opId, orderNumber, the scanned code and the language type. opId is "-1" unless
     * employee validation is on, in which case it comes from the stored "opid". orderNumber is
     * "-1", or "1234" when order validation is on. For example, on a Chinese-locale device that
     * needs only employee validation, the request is (deviceCode, stored opid, "-1", scanned code,
     * "0").
     */
    private void submitPhoneVerification(String code) {
        // Scanning stays paused while the request is in flight; every exit below either finishes
        // the activity or calls restartScan.
        pauseScan();

        LoadingDialog.showLoading(this, "");

        String opId = "-1";

        if (employeeValidation) {
            opId = PrefsStore.getString2("opid");
        }
        // Guards against a second stage running with no device code. The loading dialog was
        // already shown, so it is dismissed here before scanning restarts.
        if (TextUtils.isEmpty(deviceCode)) {
            ToastUtil.showToastFresh(getApplicationContext(),
                    getString(R.string.get_device_number_failed));
            LoadingDialog.dismissLoading();
            restartScan();
            return;
        }

        String orderNumber = "-1";
        if (orderValidation) {
            orderNumber = "1234";
        }

        // "0" is sent for a Chinese default locale and "1" for any other language.
        String languageType = "0";
        if (!Locale.getDefault().getLanguage()
                .equalsIgnoreCase("zh")) // 非中文
            languageType = "1";
        String requestJson = new Gson().toJson(
                new DeviceAdminRequest(deviceCode, opId, orderNumber, code,
                        languageType));
        HttpHelper.sendJson(
                "http://server.example/Facility/newPhoneVerification",
                requestJson, new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A timeout is reported as error code -2 and any other transport error as
                        // -3; both then drop the dialog and resume scanning.
                        if (e instanceof SocketTimeoutException) {
                            MessageToast
                                    .showErrorCode(
                                            WeChatCaptureActivity.this
                                                    .getApplicationContext(),
                                            -2);
                        } else {
                            MessageToast
                                    .showErrorCode(
                                            WeChatCaptureActivity.this
                                                    .getApplicationContext(),
                                            -3);
                        }
                        LoadingDialog.dismissLoading();
                        restartScan();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LoadingDialog.dismissLoading();

                        // Stays true only when the server reports success and the activity
                        // finishes. Every other outcome clears it, so scanning restarts after the
                        // result is handled.
                        boolean flag = true;
                        try {

                            // A null parse result is reported as -4 and a parse exception as -5;
                            // the server's own message is shown only when it answered with
                            // success=false.
                            DeviceAdminBean result = JsonParser
                                    .fromJson(response, DeviceAdminBean.class);
                            if (result != null) {
                                if (result.isSuccess()) {
                                    ToastUtil.showToast(
                                            getApplicationContext(),
                                            getString(R.string.excute_success));
                                    finish();
                                } else {

                                    ToastUtil.showToastFresh(
                                            getApplicationContext(),
                                            result.getMessages());
                                    flag = false;
                                }

                            } else {
                                MessageToast
                                        .showErrorCode(
                                                WeChatCaptureActivity.this
                                                        .getApplicationContext(),
                                                -4);
                                flag = false;
                            }

                        } catch (Exception e) {
                            MessageToast
                                    .showErrorCode(
                                            WeChatCaptureActivity.this
                                                    .getApplicationContext(),
                                            -5);
                            e.printStackTrace();
                            flag = false;

                        }
                        if (!flag) {
                            restartScan();
                        }
                    }

                });

    }

    /**
     * 执行无屏验证
     *
     */
    private void validateScannedCode(String code) {
        // No-screen flow: which IDs to send is decided by locally stored settings rather than a
        // server query. Any value other than "0" enables a field, and that includes a missing
        // value. For example, if "employeevalidation" was never stored, "0".equalsIgnoreCase(null)
        // is false, so opId is read from "opid".
        pauseScan();

        LoadingDialog.showLoading(this, "");

        String opruid = PrefsStore.getString2("employeevalidation");
        String orderfrom = PrefsStore.getString2("ordervalidation");

        String opId = "-1";

        if (!"0".equalsIgnoreCase(opruid)) {
            opId = PrefsStore.getString2("opid");
        }
        String orderNumber = "-1";
        if (!"0".equalsIgnoreCase(orderfrom)) {
            orderNumber = "1234";
        }

        // The device identity here comes from the stored "device_id", not from a scanned code, so
        // deviceCode is never used on this path.
        String deviceId = PrefsStore.getString2("device_id");
        if (TextUtils.isEmpty(deviceId)) {
            ToastUtil.showToastFresh(getApplicationContext(),
                    getString(R.string.get_device_number_failed));
            LoadingDialog.dismissLoading();
            restartScan();
            return;
        }
        // JxmChecker decides whether the text is a reservation code, which has its own endpoint.
        // The loading dialog shown above stays up into that call, and its callbacks dismiss it.
        if (JxmChecker.isJxmCode(code))
            checkReservationCode(code);
        else {
            String consumableCode = "0";
            if (!Locale.getDefault().getLanguage()
                    .equalsIgnoreCase("zh")) // 非中文
                consumableCode = "1";

            // Same request shape as submitPhoneVerification, with the locale flag in the fifth
            // position; submitNoScreenVerification dismisses the loading dialog in its callbacks.
            String requestJson = new Gson().toJson(
                    new DeviceAdminRequest(deviceId, opId, orderNumber,
                            code, consumableCode));

            submitNoScreenVerification(requestJson);
        }

    }

    /**
     * Applies the server's per-device requirements, where "1" means required. The flags are only
     * ever set to true here, never cleared. When nothing is required the device needs no check and
     * the screen closes. Otherwise the tip text changes to the staff-scan prompt, deviceVerifying
     * switches routing to submitPhoneVerification, and scanning resumes.
     */
    private void applyVerifyResult(VerifyByDeviceCodeBean result) {
        VerifyByDeviceCodeBean.VerifyByDeviceCodeData verifyData = result
                .getData();
        if ("1".equalsIgnoreCase(verifyData.getEmployeevalidation()))
            employeeValidation = true;

        if ("1".equalsIgnoreCase(verifyData.getOrdervalidation()))
            orderValidation = true;

        if ("1".equalsIgnoreCase(verifyData.getConsumablevalidation()))
            consumableValidation = true;

        if (!employeeValidation && !orderValidation && !consumableValidation) {
            ToastUtil.showToast(getApplicationContext(),
                    getString(R.string.device_need_not_verify));
            finish();
        } else {

            AutoScannerView autoScannerView = (AutoScannerView) findViewById(R.id.capture_mask_top);
            autoScannerView.setTipText(getString(R.string.scan_employee_hint));

            deviceVerifying = true;

            restartScan();
        }
    }

    /**
     * False until applyVerifyResult finds at least one required check; after that, every decoded
     * code goes to the second stage.
     */
    private boolean deviceVerifying;

    private void queryDeviceVerification(String deviceCode) {
        // Stored before the empty check, so an empty scan overwrites any earlier device code.
        this.deviceCode = deviceCode;
        pauseScan();

        LoadingDialog.showLoading(this, "");

        if (TextUtils.isEmpty(deviceCode)) {
            ToastUtil.showToastFresh(getApplicationContext(),
                    getString(R.string.get_device_number_failed));
            LoadingDialog.dismissLoading();
            restartScan();
            return;
        }

        // Sent as a form parameter rather than JSON, unlike the other requests in this class.
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceCode", deviceCode);

        HttpHelper.sendParams(
                "http://server.example/record/queryVerifyByDeviceCode",
                params, new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (e instanceof SocketTimeoutException) {
                            MessageToast
                                    .showErrorCode(
                                            WeChatCaptureActivity.this
                                                    .getApplicationContext(),
                                            -2);
                        } else {
                            MessageToast
                                    .showErrorCode(
                                            WeChatCaptureActivity.this
                                                    .getApplicationContext(),
                                            -3);
                        }
                        LoadingDialog.dismissLoading();
                        restartScan();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LoadingDialog.dismissLoading();

                        Logger.logDebug("VERIFICATION_DEVICE_ID", "response:"
                                + response);

                        boolean flag = true;

                        try {

                            VerifyByDeviceCodeBean result = JsonParser
                                    .fromJson(response,
                                            VerifyByDeviceCodeBean.class);
                            if (result != null) {
                                // Success without a data object counts as a failure, because
                                // applyVerifyResult reads fields from that data unconditionally.
                                if (result.isSuccess()
                                        && result.getData() != null) {
                                    // applyVerifyResult either finishes or restarts scanning
                                    // itself, so flag stays true here to avoid a second restart.
                                    applyVerifyResult(result);
                                } else {
                                    if (result.getMessages() != null)
                                        MessageUtils
                                                .showMessage(
                                                        getApplicationContext(),
                                                        result.getMessages());
                                    flag = false;
                                }
                            } else {
                                MessageToast
                                        .showErrorCode(
                                                WeChatCaptureActivity.this
                                                        .getApplicationContext(),
                                                -4);
                                flag = false;
                            }

                        } catch (Exception e) {
                            MessageToast
                                    .showErrorCode(
                                            WeChatCaptureActivity.this
                                                    .getApplicationContext(),
                                            -5);
                            e.printStackTrace();
                            flag = false;

                        }
                        if (!flag) {
                            restartScan();
                        }

                    }

                });

    }

    /**
     * Sends the reservation code as JSON. On success it sets AppDefaults.flagP, stores the client
     * id, the client name, a remaining time of "99999" and the code itself, then finishes with
     * result code 17. The stored values are written only when data is present, but the finish
     * happens either way.
     */
    private void checkReservationCode(final String code) {
        String json = new Gson().toJson(new ReservationCodeBean(
                code));
        HttpHelper.sendJson("http://server.example/Face/judgeAboutNumber", json, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                if (e instanceof SocketTimeoutException) {
                    MessageToast
                            .showErrorCode(
                                    WeChatCaptureActivity.this
                                            .getApplicationContext(),
                                    -2);
                } else {
                    MessageToast
                            .showErrorCode(
                                    WeChatCaptureActivity.this
                                            .getApplicationContext(),
                                    -3);
                }
                LoadingDialog.dismissLoading();
                restartScan();
            }

            @Override
            public void onResponse(String response, int id) {

                // Logs the raw server response at debug level before parsing.
                Logger.logDebug("TAG", "预约码验证接口  =  " + response);
                LoadingDialog.dismissLoading();

                boolean flag = true;

                try {
                    ReservationCodeResponse result = new Gson().fromJson(
                            response,
                            ReservationCodeResponse.class);
                    if (result != null && result.isSuccess()) {
                        // failures after a successful check do not restart scanning
                        try {
                            AppDefaults.flagP = true;

                            if (result.getData() != null) {
                                String custometId = result.getData().getClientid();
                                String customerName = result.getData()
                                        .getCustomername();

                                // Missing fields fall back to "0" for the client id and an empty
                                // name, so the preference keys always get a non-null value.
                                if (custometId == null)
                                    custometId = "0";
                                if (customerName == null)
                                    customerName = "";

                                PrefsStore.putString("client_id", custometId);
                                PrefsStore.putString("client_name", customerName);
                                PrefsStore.putString("remaining_time",
                                        "99999");
                                PrefsStore.putString("reservation_code", code);
                            }

                            WeChatCaptureActivity.this.setResult(17);
                            WeChatCaptureActivity.this.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A parsed response with success=false shows the server's message, and
                        // scanning restarts below.
                        ToastUtil.showToastFresh(
                                WeChatCaptureActivity.this
                                        .getApplicationContext(),
                                result.getMessages());
                        flag = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    flag = false;
                }

                if (!flag) {
                    restartScan();
                }
            }

        });
    }

    /**
     * Shown when the album button finds storage permission missing. The positive button opens this
     * app's permission settings through BaseCaptureActivity.openPermissionSettings. There is no
     * negative button, so cancelling just closes the dialog and the camera scan continues.
     */
    private void showStoragePermissionDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(
                WeChatCaptureActivity.this);
        builder.setTitle(WeChatCaptureActivity.this.getResources()
                .getString(R.string.app_name));
        builder.setMessage(WeChatCaptureActivity.this
                .getString(R.string.camera_storage_permission));
        builder.setPositiveButton(WeChatCaptureActivity.this
                        .getString(R.string.set_permission),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        BaseCaptureActivity.openPermissionSettings(WeChatCaptureActivity.this.getApplicationContext(),
                                WeChatCaptureActivity.this.getPackageName());
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Builds a buffer sized like a 4:2:0 YUV frame (width*height*3/2, for example 100x80 gives
     * 12000 bytes) and fills its first width*height bytes with one luma value per pixel in row
     * order. That leading plane is the part PlanarYUVLuminanceSource reads as luminance.
     */
    public byte[] bitmapToYuv(Bitmap rgbBitmap) {
        int width = rgbBitmap.getWidth();
        int height = rgbBitmap.getHeight();
        int[] pixels = new int[width * height];
        rgbBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        byte[] yuv = new byte[width * height * 3 / 2];
        int yIndex;
        for (int h = 0; h < height; h++) {
            for (int w = 0; w < width; w++) {
                yIndex = h * width + w;
                // Alpha is masked off so the red shift below cannot pick up the top byte.
                int color = pixels[yIndex] & 0xFFFFFF;  // RGB without alpha
                int r = (color >> 16) & 0xFF;
                int g = (color >> 8) & 0xFF;
                int b = color & 0xFF;

                // Integer BT.601 studio-range luma. White (255,255,255) gives (220*255+128)>>8 =
                // 219, plus 16 = 235, while black gives 0+16 = 16.
                int Y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                int U = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                int V = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;

                // Clamp values
                Y = Y < 16 ? 16 : (Y > 255 ? 255 : Y);

                yuv[yIndex] = (byte) Y;
            }
        }

        return yuv;
    }

    /**
     * 解析二维码图片
     *
     * @param picturePath 二维码图片的本地路径
     * @return 解析结果，失败时为 null
     */
    protected Result decodeImageFile(String picturePath) {
        // An empty or null path means the cursor produced nothing, and returns the same null that
        // "no code found" does.
        if (TextUtils.isEmpty(picturePath)) return null;

        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8"); //设置二维码内容的编码

        // The first decode reads only the dimensions. The sample size is the height divided by
        // 200, truncated: a 1000-pixel-tall image gives 5, while anything under 200 pixels tall
        // gives 0, which is clamped to 1 so the full size is used.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // 先获取原大小
        BitmapFactory.decodeFile(picturePath, options);
        options.inJustDecodeBounds = false; // 获取新的大小
        int sampleSize = (int) (options.outHeight / (float) 200);
        if (sampleSize <= 0)
            sampleSize = 1;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(picturePath, options);

        // A file BitmapFactory cannot read yields null, which the handler reports as an incorrect
        // code.
        if (bitmap == null) return null;

        // This pass runs the luma plane through MultiFormatReader only to log the text under a
        // debug tag; the value returned comes from the second pass below.
        PlanarYUVLuminanceSource rgbLuminanceSource = new PlanarYUVLuminanceSource(bitmapToYuv(bitmap), bitmap.getWidth(), bitmap.getHeight(), 0, 0, bitmap.getWidth(), bitmap.getHeight(), false);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(rgbLuminanceSource));

        MultiFormatReader qrcodeReader = new MultiFormatReader();

        try {
            //返回的是二维码的内容
            String a = qrcodeReader.decode(binaryBitmap).getText();
            Logger.logDebug("123content", a);
        } catch (NotFoundException e) {
            e.printStackTrace();
        }

        // The second pass feeds the ARGB pixels straight to RGBLuminanceSource and decodes with
        // QRCodeReader using the UTF-8 character-set hint.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));

        QRCodeReader reader = new QRCodeReader();
        Result result = null;

        // Not-found, checksum and format errors are caught and leave result null, which the
        // handler treats as an incorrect code rather than a read failure.
        try {
            result = reader.decode(bitmap1, hints);
        } catch (NotFoundException notFoundException) {
            notFoundException.printStackTrace();
        } catch (ChecksumException checkException) {
            checkException.printStackTrace();
        } catch (FormatException formatException) {
            formatException.printStackTrace();
        }

        return result;
    }

    /**
     * Camera-decode callback from the base class. Its routing matches resultHandler, so the login
     * and verification behaviour is the same whichever source produced the text.
     */
    @Override
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        updateScanState(false, false);

        if (fromLogin) {
            Intent resultIntent = getIntent();
            resultIntent.putExtra("codedContent", rawResult.getText());
            setResult(RESULT_OK, resultIntent);
            finish();
            return;
        }
        if (noScreenValidation) {
            validateScannedCode(rawResult.getText());
        } else if (deviceVerifying) {
            submitPhoneVerification(rawResult.getText());
        } else {
            queryDeviceVerification(rawResult.getText());
        }
    }

    /**
     * 处理选择的照片的地址
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns without touching the scanner, so live scanning continues.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Request code 0 is the album chooser started from the album button. The dialog is created
        // before the thread starts because resultHandler dismisses it; scanning stays disabled
        // until the handler re-enables it or a later step restarts it.
        if (requestCode == 0) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
            enableScan(false);
            new DecodeImageThread(data).start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake and goes fullscreen while the camera preview runs.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_wechat_capture);

        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        hintText = (TextView) findViewById(R.id.top_title);
        albumButton = (ImageView) findViewById(R.id.top_album_tv);

        // The album button checks WRITE_EXTERNAL_STORAGE through PackageManager rather than
        // requesting it; without the permission it shows the settings dialog instead of the
        // picker.
        albumButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean flag = getPackageManager()
                        .checkPermission("android.permission.WRITE_EXTERNAL_STORAGE",
                                getPackageName()) == PackageManager.PERMISSION_GRANTED;
                if (flag) {
                    Intent innerIntent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // The picker intent is wrapped in a chooser with this title, and the result
                    // comes back to onActivityResult with request code 0.
                    String title = "选择二维码图片";
                    Intent wrapperIntent = Intent.createChooser(innerIntent,
                            title);
                    startActivityForResult(wrapperIntent, 0);
                } else {
                    showStoragePermissionDialog();
                }
            }
        });
        // Launch extras set the scanning mode: an optional tip text for the scanner mask,
        // no-screen mode, and login mode. Login mode also blanks the title hint.
        Intent intent = getIntent();
        if (intent.hasExtra("tip_string")) {
            String tipString = intent.getStringExtra("tip_string");
            AutoScannerView autoScannerView = (AutoScannerView) findViewById(R.id.capture_mask_top);
            autoScannerView.setTipText(tipString);
        }

        if (intent.hasExtra("isValidateNoScreen")) {
            noScreenValidation = intent.getBooleanExtra(
                    "isValidateNoScreen", false);
        }

        fromLogin = intent.getBooleanExtra("isLogin", false);

        if (fromLogin) {
            hintText.setText("");
        } else
            hintText.setText(getResources().getString(R.string.scan_hint));
        flashButton = (ImageView) findViewById(R.id.capture_customize_flashlight_iv);
        // Toggles the torch through the base class's cameraManager and swaps the icon to match;
        // camera errors are caught, so a failed toggle leaves the activity running.
        flashButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (flashOn) {
                        flashOn = false;
                        cameraManager.turnOffFlashlight();
                        flashButton
                                .setImageResource(R.mipmap.ic_flashlight_normal);

                    } else {
                        flashOn = true;
                        cameraManager.turnOnFlashlight();
                        flashButton
                                .setImageResource(R.mipmap.ic_flashlight_select);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Returning to the screen always starts with the torch off, keeping flashOn, the
            // camera and the icon in step.
            if (flashOn) {
                flashOn = false;
                cameraManager.turnOffFlashlight();
                flashButton.setImageResource(R.mipmap.ic_flashlight_normal);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * These three are set only by applyVerifyResult; submitPhoneVerification reads the employee
     * and order flags to decide which IDs to send.
     */
    private boolean employeeValidation = false;
    private boolean orderValidation = false;
    private boolean consumableValidation = false;
    /**
     * Set from the "isValidateNoScreen" extra and defaults to false when the extra is absent.
     */
    private boolean noScreenValidation;
    private boolean fromLogin;

    /**
     * Sends the no-screen request. On success it sets AppDefaults.flagP, stores order data
     * ("remaining_time", "verification") or otherwise falls back to
     * AppDefaults.setRemainingTimeForDevice, stores consumable data when present, and finishes
     * with result code 17. A server-side failure shows its message and restarts scanning.
     */
    private void submitNoScreenVerification(String requestJson) {
        HttpHelper.sendJson(
                "http://server.example/Facility/newPhoneVerification",
                requestJson, new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (e instanceof SocketTimeoutException) {
                            MessageToast
                                    .showErrorCode(
                                            WeChatCaptureActivity.this
                                                    .getApplicationContext(),
                                            -2);
                        } else {
                            MessageToast
                                    .showErrorCode(
                                            WeChatCaptureActivity.this
                                                    .getApplicationContext(),
                                            -3);
                        }
                        // Dismisses the loading dialog that validateScannedCode opened before
                        // scanning resumes.
                        LoadingDialog.dismissLoading();
                        restartScan();
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        // Logs the raw server response at debug level before parsing.
                        Logger.logDebug("TAG", "执行无屏耗材验证  =  " + response);
                        LoadingDialog.dismissLoading();

                        GetMobileVericationResult result;
                        boolean flag = true;

                        try {
                            result = new Gson()
                                    .fromJson(response,
                                            GetMobileVericationResult.class);
                            if (result != null && result.isSuccess()) {
                                // failures after a successful check do not restart scanning
                                try {
                                    AppDefaults.flagP = true;

                                    result.getData().getEmployeeMap();
                                    if (result.getData().getOrderMap() != null) {

                                        PrefsStore.putString("remaining_time",
                                                result.getData().getOrderMap()
                                                        .getRemaintime());

                                        PrefsStore.putString("verification",
                                                result.getData().getOrderMap()
                                                        .getVerification());

                                    } else {

                                        // Its own catch keeps an error in the remaining-time
                                        // fallback from skipping the consumable step and the
                                        // finish.
                                        try {
                                            AppDefaults
                                                    .setRemainingTimeForDevice(getApplicationContext());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    if (result.getData().getConsumableMap() != null) {

                                        PrefsStore.putString("consumable_number",
                                                result.getData().getConsumableMap()
                                                        .getConsumablenumber());

                                        // The same response is parsed a second time with
                                        // GetMobileVericationResult2 to read the consumable type
                                        // number. A syntax error there is caught locally, so the
                                        // activity still finishes with code 17.
                                        try {
                                            GetMobileVericationResult2 result2 = new Gson()
                                                    .fromJson(response,
                                                            GetMobileVericationResult2.class);
                                            if (result2.getData().getConsumableMap() != null)
                                                PrefsStore
                                                        .putString(
                                                                "consumable_number_code",
                                                                result2.getData().getConsumableMap().getConsumabletypeNum());
                                        } catch (JsonSyntaxException e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    WeChatCaptureActivity.this.setResult(17);
                                    WeChatCaptureActivity.this.finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                ToastUtil
                                        .showToastFresh(
                                                WeChatCaptureActivity.this
                                                        .getApplicationContext(),
                                                result.getMessages());
                                flag = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            flag = false;
                        }

                        if (!flag) {
                            restartScan();
                        }
                    }

                });
    }

    @Override
    public SurfaceView getSurfaceView() {
        if (surfaceView == null) {
            return (SurfaceView) findViewById(R.id.preview_view);
        } else {
            return surfaceView;
        }
    }

    /**
     * Takes a View, as a layout click handler requires, and closes the screen without setting a
     * result.
     */
    public void onBack(View v) {
        finish();
    }

}
