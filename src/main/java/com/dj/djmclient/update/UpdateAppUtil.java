/*
 * Asks a server whether a newer app build exists and, if so, shows the update dialog, downloads
 * the APK and opens the system installer. requestApp stores the context and sends the version
 * query; a successful reply with data stores its binURL in the static URL and calls init, which
 * registers this object as the dialog listener and shows the dialog. An OK click with the loading
 * text calls notifyUpdate(1), which downloads; progress and completion are posted to handler,
 * which rewrites the OK text and starts the install intent. The single instance keeps mContext and
 * saveFile between these steps, so requestApp must run before init and download before an install
 * request.
 */
package com.dj.djmclient.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import app.util.Logger;
import util.VersionUtil;

import com.dj.djmclient.R;
import com.dj.djmclient.fileload.FileDownloadCallback;
import com.dj.djmclient.fileload.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

import okhttp3.Call;

public class UpdateAppUtil implements UpdateAppDialog.OnUpdateListener 
{
    private static final String savePath = "/sdcard/updatedemo/";
    private static final String saveFileName = savePath + "app-release.apk";

    /**
     * Replaced by the server's binURL before the dialog appears; being static, the last value
     * stays for later calls.
     */
    private static String URL = "http://192.168.3.249/app-release.apk";
    private static UpdateAppUtil instance = null;
    Context mContext;
    private YModem ymodem;
    private static String fileName;
    private static File file;

    private UpdateAppUtil(){}
    File saveFile;
    private void download(String url) 
    {
        fileName = url.substring(url.lastIndexOf("/") + 1);
        saveFile = new File(Environment.getExternalStorageDirectory() + "/" + fileName);

        HttpRequest.download(url, saveFile, new FileDownloadCallback() 
        {
            @Override
            public void onStart() 
            {
                super.onStart();
            }

            @Override
            public void onProgress(int progress, long networkSpeed)
            {
                super.onProgress(progress, networkSpeed);
                Logger.logDebug("test", progress + "-----------------------");
                // Progress goes through handler so the dialog is updated on the handler's thread,
                // with the percent boxed in obj.
                Message msg = new Message();
                msg.what = 2;
                msg.obj = progress;
                handler.sendMessage(msg);
            }

            @Override
            public void onDone() 
            {
                super.onDone();
                Toast.makeText(mContext, "下载成功", Toast.LENGTH_SHORT).show();          
                Message msg = new Message();
                msg.what = 3;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure() {
                super.onFailure();
                Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Built with no Looper argument, it binds to the thread that constructs the singleton, so
     * getInstance must first run on a thread with a Looper, normally the main thread. Message 2
     * carries progress and message 3 means the download finished.
     */
    Handler handler = new Handler() 
    {
        @Override
        public void handleMessage(Message msg) 
        {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    // Progress 42 shows the download_ing text followed by "42%"; this text matches
                    // neither loading nor install, so OK clicks during the download are ignored.
                    UpdateAppDialog.getInstance(mContext).setContent(mContext.getString(R.string.download_ing) + (Integer) msg.obj + "%");
                    break;

                case 3:
                    // Changing the text to install means a later OK click calls notifyUpdate(2)
                    // and opens the installer again if the user backed out.
                    UpdateAppDialog.getInstance(mContext).setContent(mContext.getResources().getString(R.string.install));
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setDataAndType(Uri.fromFile(saveFile),
                            "application/vnd.android.package-archive");
                    mContext.startActivity(intent);
                    break;
            }
        }
    };


    public static UpdateAppUtil getInstance() {
        if (instance == null) {
            synchronized (UpdateAppUtil.class) {
                if (instance == null) {
                    instance = new UpdateAppUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Relies on mContext having been set by requestApp, since getInstance builds the dialog with
     * it.
     */
    public void init() 
    {
        // 注册dialog监听事件
        UpdateAppDialog.setOnUpdateListener(this);
        UpdateAppDialog.getInstance(mContext).show();

    }

    @Override
    public void notifyUpdate(int action) 
    {
        // 1 downloads from the current URL; 2 installs saveFile again, which is set only by
        // download, so it depends on an earlier download in this process.
        if (action == 1) 
        {
            download(URL);
        } 
        else if (action == 2)
        {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setDataAndType(Uri.fromFile(saveFile),
                    "application/vnd.android.package-archive");
            mContext.startActivity(intent);

        }
    }


    /**
     * flag decides whether the no-update and error replies are shown as toasts; with it false, the
     * only visible result can be the update dialog. The context is kept in the singleton for the
     * dialog, toasts and install intent.
     */
    public void requestApp(final Context mContext, final boolean flag)
    {
        this.mContext = mContext;
        Logger.logDebug("test", VersionUtil.getAppVersionName() + "------------------VersionUtil.getAppVersionName(mContext)---------");
        OkHttpUtils
                .get()
                .url("http://update.example/Facility/getUpdateAndroidAPPURL")
                .addParams("deviceCode", "匠心喵Share")
                .addParams("androidVersion", VersionUtil.getAppVersionName())
                .build()
                .readTimeOut(1000 * 20)
                .writeTimeOut(1000 * 20)
                .connTimeOut(1000 * 20)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        // Network failures are only logged, whatever flag is.
                        Logger.logDebug("test", e.toString() + "---异常");
                    }

                    @Override
                    public void onResponse(String response, int id)
                    {
                        Logger.logDebug("test", response + "--------------------app---------------on_respon");
                        try {
                            Gson gson = new Gson();
                            UpdateData updateData = gson.fromJson(response, UpdateData.class);
                            boolean state = updateData.isSuccess();
                            if (state)
                            {
                                // Success without data means no update; only message "300" leads
                                // to the new_version toast, and only when flag is true.
                                if (updateData.getData() == null || updateData.getData().equals(""))
                                {
                                    if (updateData.getMessages().equals("300"))
                                    {
                                        if (flag)
                                        {
                                            Toast.makeText(UpdateAppUtil.this.mContext, UpdateAppUtil.this.mContext.getResources().getString(R.string.new_version), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                else
                                {
                                    // Data present: its binURL replaces URL and the update dialog
                                    // is shown.
                                    URL = updateData.getData().getBinURL();
                                    UpdateAppUtil.this.init();
                                }
                            }
                            else {
                                // Failure codes 501, 500 and 509 map to their own toasts when flag
                                // is true; any other code shows nothing.
                                if (flag)
                                {
                                    if (updateData.getMessages().equals("501"))
                                    {
                                        Toast.makeText(UpdateAppUtil.this.mContext, UpdateAppUtil.this.mContext.getResources().getString(R.string.account_unbind), Toast.LENGTH_LONG).show();
                                    }
                                    else if (updateData.getMessages().equals("500"))
                                    {
                                        Toast.makeText(UpdateAppUtil.this.mContext, UpdateAppUtil.this.mContext.getResources().getString(R.string.account_null_work), Toast.LENGTH_LONG).show();
                                    }
                                    else if (updateData.getMessages().equals("509"))
                                    {
                                        Toast.makeText(UpdateAppUtil.this.mContext, UpdateAppUtil.this.mContext.getResources().getString(R.string.device_no_work), Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        } catch (JsonSyntaxException e) {
                            // A reply that is not valid JSON is only printed, with no message to
                            // the user.
                            e.printStackTrace();
                        }
                    }
                });
    }

}
