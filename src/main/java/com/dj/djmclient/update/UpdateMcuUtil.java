/*
 * Fetches an MCU firmware image and writes it to a Bluetooth device using YModem. request stores
 * the Context and asks the update service for an image address, sending the device code and
 * hardware version. On success it shows UpdateMcuDialog with this object as its listener. When the
 * dialog reports action 1, download saves the image, and once that finishes startTransmission
 * opens a YModem session over it. That session writes through the BleClient set by initBleClient
 * and reads device replies fed in through onDataReceivedFromBLE; download and programming progress
 * both reach the dialog through the shared handler.
 */
package com.dj.djmclient.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import app.util.Logger;
import app.util.PrefsStore;
import app.util.ToastUtil;

import com.dj.djmclient.R;
import com.dj.djmclient.bluetooth.BleClient;
import com.dj.djmclient.fileload.FileDownloadCallback;
import com.dj.djmclient.fileload.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

import okhttp3.Call;

/**
 * A single shared instance keeps the Context, BLE client, YModem session and last sent block
 * between calls, so each step reads state that an earlier step stored.
 */
public class UpdateMcuUtil implements UpdateMcuDialog.OnUpdateListener {
    private static UpdateMcuUtil instance;
    /**
     * Address the next download uses: request first resets it, then replaces it with the server's
     * bin address, and notifyUpdate passes it to download.
     */
    private static String URL = "http://192.168.3.249/app-release.apk";
    private static final String savePath = "/sdcard/updatedemo/";
    private static final String saveFileName = savePath + "app-release.apk";
    private static File file;
    private static String fileName;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private long startBytes;


    private UpdateMcuUtil() {
    }

    /**
     * Creates the instance lazily and checks again inside the class lock, so two threads that both
     * pass the first null check still end up with one object.
     */
    public static UpdateMcuUtil getInstance() {
        if (instance == null) {
            synchronized (UpdateMcuUtil.class) {
                if (instance == null) {
                    instance = new UpdateMcuUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Saves the image as K2.bin under getFilesDir and records that name in the static fileName,
     * which startTransmission uses to rebuild the same path; mContext must already have been set
     * by request.
     */
    private void download(String path) {
        fileName = "K2.bin";
        // The image is kept in the app's own folder, where no other app can replace it before it
        // is sent to the device.
        File file = new File(mContext.getFilesDir(), fileName);
        Logger.logDebug("test", "---otheer----" + file.getAbsolutePath());
        Logger.logDebug("test", "--fileName-----" + fileName);
        HttpRequest.download(path, file, new FileDownloadCallback() {
            @Override
            public void onDone() {
                super.onDone();
                Toast.makeText(mContext, "下载成功", Toast.LENGTH_SHORT).show();
                Logger.logDebug("test", "---------v下载成功--------------");
                // Programming starts only after a completed download, so a failed download just
                // shows a toast and leaves the dialog on its last progress text.
                startTransmission();
            }

            @Override
            public void onFailure() {
                super.onFailure();
                Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                Logger.logDebug("test", "------------下载失败-----------");
            }

            @Override
            public void onProgress(int progress, long downloadSize) {
                super.onProgress(progress, downloadSize);
                Logger.logDebug("test", progress + "-----------------------");
                // Download progress is posted as what 1 carrying an Integer percent, which the
                // handler casts back with (int) msg.obj.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = progress;
                handler.sendMessage(msg);
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }

    BleClient bleClient;
    Context mContext;

    /**
     * Downloads to the root of external storage under the given name through OkHttpUtils; the
     * results are only logged, and nothing here starts programming.
     */
    public void downloadFile(String url, String fileName) {
        File file = new File(Environment.getExternalStorageDirectory() + "/" + fileName);
        OkHttpUtils.get().url(url).build().
                execute(new FileCallBack(Environment.getExternalStorageDirectory() + "/" + fileName, fileName) {
                    @Override
                    public void onResponse(File response, int id) {
                        Logger.logDebug("test", "-----------File----------" + response.getAbsoluteFile());
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        Logger.logDebug("test", progress + "------progress---------------");
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.logDebug("test", "-----------Exception----------" + e.toString());
                    }
                });
    }

    /**
     * The listener is registered before the dialog is shown, so the dialog's update action reaches
     * notifyUpdate.
     */
    public void init() {
        UpdateMcuDialog.setOnUpdateListener(this);
        UpdateMcuDialog.getInstance(mContext).show();
    }

    @Override
    public void notifyUpdate(int action) {
        // Only action 1 starts a download; any other value is ignored.
        if (action == 1) {
            Logger.logDebug("test", "-----------notifyUpdate-----------");
            download(URL);
        }
    }

    /**
     * Device replies drive the YModem exchange; until startTransmission has created a session,
     * they are dropped.
     */
    public void onDataReceivedFromBLE(byte[] bleData) {
        if (ymodem != null)
            ymodem.onReceiveData(bleData);
    }

    private YModem ymodem;

    /**
     * Built with the no-argument constructor, so it handles messages on the Looper of the thread
     * that created the singleton. what 1 carries the download percent as an Integer; what 4
     * carries programming progress as text such as "25%".
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String content = mContext.getString(R.string.downloading);
                    UpdateMcuDialog.getInstance(mContext).setContent(content + (int) msg.obj + "%");
                    break;
                case 4:
                    UpdateMcuDialog.getInstance(mContext)
                            .setContent(mContext.getString(R.string.programming)
                                    + msg.obj);
                    // Only the exact text "100%" closes the dialog; the completion text is set
                    // just before dismiss.
                    if (msg.obj.equals("100%")) {
                        UpdateMcuDialog.getInstance(mContext).setContent(mContext.getResources().getString(R.string.transfer_complete));
                        UpdateMcuDialog.getInstance(mContext).dismiss();
                    }
                    break;
            }
        }
    };


    /**
     * Rebuilds the file path from getFilesDir and fileName to match where download saved it, so
     * both steps must use the same Context.
     */
    public void startTransmission() {
        Logger.logDebug("test", "path--------------" + mContext.getFilesDir() + "/" + fileName);
        ymodem = new YModem.Builder().with(mContext)
                .filePath(mContext.getFilesDir() + "/" + fileName)
                .fileName(fileName)
                .checkMd5("")
                .callback(new YModemListener() {
                    @Override
                    public void onDataReady(byte[] data) {
                        Logger.logDebug("test", SerialDataUtils.ByteArrToHex(data) + "--------------------------发送");
                        // Keeps the block so that onReSend can write the same bytes again when the
                        // device asks for a retry.
                        temp = data;
                        // Send in 20-byte chunks over BLE
                        if (data.length > 20) {
                            // Each piece from splitAry is written with a 20 ms pause between
                            // writes; a block of exactly 20 bytes skips splitting and goes out in
                            // one call.
                            for (Object dat : FileUtil.splitAry(data, 20)) {
                                try {
                                    bleClient.writeData((byte[]) dat);
                                    Thread.sleep(20);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            bleClient.writeData(data);
                            Logger.logDebug("test", SerialDataUtils.ByteArrToHex(data) + "--------------------------data");
                        }
                    }

                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailed(String msg) {
                    }

                    @Override
                    public void onProgress(int current, int total) {
                        // Integer division rounds down: current 37 of total 148 gives 3700 / 148 =
                        // 25, so the text is "25%". The handler closes the dialog only when this
                        // text is exactly "100%".
                        String content = (current * 100 / total) + "%";
                        Message msg = new Message();
                        msg.what = 4;
                        msg.obj = content;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onReSend() {
                        // Repeats the last block from temp, with the same splitting and pacing as
                        // onDataReady.
                        if (temp.length > 20) {
                            for (Object dat : FileUtil.splitAry(temp, 20)) {
                                try {
                                    bleClient.writeData((byte[]) dat);
                                    Thread.sleep(20);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            bleClient.writeData(temp);
                            Logger.logDebug("test", SerialDataUtils.ByteArrToHex(temp) + "--------------------------temp");
                        }
                    }

                    @Override
                    public void onShowExceptionDialog() {
                        ToastUtil.showToastFresh(mContext,"断电重启升级");
                    }
                })
                .build();
        ymodem.start();
    }

    /**
     * Must be called before programming starts, because every write in the YModem callback goes
     * through this client.
     */
    public void initBleClient(BleClient bleClient) {
        this.bleClient = bleClient;
    }

    byte[] temp;

    /**
     * Stores the Context used by every later step, then queries the update service with 20-second
     * read, write and connect timeouts.
     */
    public void request(Context mContext, String device_code, String hardwareVersion, boolean isShow) {
        this.mContext = mContext;
        Logger.logDebug("test", "url---------------------" + "http://devtunnel.example//Facility/getUpdateMCUURL");
        Logger.logDebug("test", "deviceCode--------------------DMR3-5");
        Logger.logDebug("test", "hardwareVersion--------------------0.1");
        // Default download address, replaced below when the server returns one.
        URL = "http://192.168.3.249/CAN.bin";
        Logger.logDebug("test", PrefsStore.getString2("device_code") + "-----code----" + PrefsStore.getString2("software_version"));
        OkHttpUtils
                .get()
                .url("http://update.example/Facility/getUpdateMCUURL")
                .addParams("deviceCode", device_code)
                .addParams("hardwareVersion", hardwareVersion)
                .build()
                .readTimeOut(20000)
                .writeTimeOut(20000)
                .connTimeOut(20000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        Logger.logDebug("test", e.toString() + "----------eeeeeee");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.logDebug("test", response + "---------------update--------------------on_respon");
                        Gson gson = new Gson();
                        UpdateData data = null;
                        try {
                            data = gson.fromJson(response, UpdateData.class);
                            // A successful reply with data takes its bin address and opens the
                            // dialog. A failed reply shows a message only when isShow is true; the
                            // message is chosen by the code 501, 500 or 509, and any other code
                            // shows nothing.
                            if (data.isSuccess()) {
                                if (data.getData() != null && !data.getData().equals("")) {
                                    URL = data.getData().getBinURL();
                                    init();
                                }
                            } else {
                                if (isShow) {
                                    if (data.getData() == null) {
                                        Toast.makeText(UpdateMcuUtil.this.mContext, "null", Toast.LENGTH_LONG).show();
                                    }
                                    if (data.getMessages().equals("501")) {
                                        Toast.makeText(UpdateMcuUtil.this.mContext, UpdateMcuUtil.this.mContext.getResources().getString(R.string.hardware_version_format_error), Toast.LENGTH_LONG).show();
                                    } else if (data.getMessages().equals("500")) {
                                        Toast.makeText(UpdateMcuUtil.this.mContext, UpdateMcuUtil.this.mContext.getResources().getString(R.string.Unable_to_upgrade_the_firmware_program), Toast.LENGTH_LONG).show();
                                    } else if (data.getMessages().equals("509")) {
                                        Toast.makeText(UpdateMcuUtil.this.mContext, UpdateMcuUtil.this.mContext.getResources().getString(R.string.transmitting_wrong_request), Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        } catch (JsonSyntaxException e) {
                            // A body that is not valid JSON is only printed, so the user sees no
                            // message.
                            e.printStackTrace();
                        }
                    }
                });
    }

}
