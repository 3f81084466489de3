/*
 * Base activity that gives every screen the same setup. It registers with ActivityStack, fixes
 * portrait orientation, keeps the screen on, inflates the layout named by getLayoutId, binds
 * ButterKnife views and then runs the initView, initData and initListener hooks. It also forces
 * the default font scale and handles the scan and Bluetooth results returned to it. Intent starts
 * go through a flag so a double tap opens only one screen until the activity resumes again.
 */
package com.dj.djmclient.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.util.VerifyManager;

import com.dj.djmclient.bluetooth.BleClient;

import net.MessageToast;

import app.dialog.LoadingDialog;

/**
 * Activity 基类
 */
public abstract class BaseDjmActivity extends AppCompatActivity{

    /**
     * Cleared by the safe start methods and set again in onResume, so at most one start goes
     * through per resume.
     */
    private boolean canStartActivity = true;

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        if (resources.getConfiguration().fontScale != 1.0f) {//非默认值
            Configuration configuration = new Configuration();
            configuration.setToDefaults();//设置默认
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    /** 根布局的Id */
    public abstract int getLayoutId();

    /** ButterKnife */
    private Unbinder unbinder;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the Bluetooth screen started with BleClient's request code comes back cancelled,
        // this activity closes itself and skips the scan handling.
        if (requestCode == BleClient.BLE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_CANCELED) {
            finish();
            return;
        }
        // A result for request code 12 only counts with RESULT_OK and non-null data; the scanned
        // text stored under "codedContent" becomes the consumable input before verify runs.
        if (requestCode == 12&& resultCode == RESULT_OK&&data!=null) {//扫描二维码界面扫描完成后处理
            String codeContent = data.getStringExtra("codedContent");
            VerifyManager.getInstance().setConsumableInput(codeContent);
            VerifyManager.getInstance().verify(this);
        }
    }

    /** 初始化数据 根据需求选择性实现*/
    public void initData()  {

    }

    /** 根据需求选择性实现 */
    public void initView()  {

    }

    /** 根据需求选择性实现 */
    public void initListener()  {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 添加到Stack
        ActivityStack.getInstance().add(this);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
        // Despite its name, preventScreenshot only sets FLAG_KEEP_SCREEN_ON on the window.
        preventScreenshot();//保持屏幕常亮
        //初始化View
        setContentView(getLayoutId());
        //初始化ButterKnife
        unbinder = ButterKnife.bind(this);
        // Each hook runs in its own try block, so an exception in initView still lets initData and
        // initListener run. The exception is only printed and the activity stays open.
        try {
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            initListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Views bound by ButterKnife are released before the activity leaves ActivityStack and the
        // framework tears it down.
        unbinder.unbind();
        // 从堆内存中移除
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        canStartActivity = true;
        // Only activities that implement VerifyManager.VerifyListener are registered as the
        // verification dismiss listener, and this happens again on every resume.
        if (this instanceof VerifyManager.VerifyListener) {
            VerifyManager.getInstance().setOnDissmissListener((VerifyManager.VerifyListener) this);
        }
    }

    // ------------------------------------------- 标准跳转使用 -------------------------------------------

    /** 带extras的标准跳转 */
    public void jumpWithExtrasForResult(Class<?> clazz, Bundle extras, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        // A null extras bundle, as jumpForResult passes, starts the activity with no extras.
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivityForResult(intent, requestCode);
    }

    /** 不带extras的跳转 */
    public void jumpForResult(Class<?> clazz, int requestCode) {
        jumpWithExtrasForResult(clazz, null, requestCode);
    }

    public void startActivitySafely(Intent intent) {
        // A second call before onResume runs is dropped silently, not queued.
        if (canStartActivity) {
            canStartActivity = false;
            startActivity(intent);
        }
    }

    public void startActivityForResultSafely(Intent intent, int requestCode) {
        if (canStartActivity) {
            canStartActivity = false;
            startActivityForResult(intent, requestCode);
        }
    }

    public void hideLoading() {
        LoadingDialog.dismissLoading();
    }

    /**
     * 设置FLAG_KEEP_SCREEN_ON属性，保持屏幕常亮
     */
    public void preventScreenshot() {
        Window window=getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    public void showLoading() {
        LoadingDialog.showLoading(BaseDjmActivity.this,"");
    }

    // --------------------------------------- Toast弹框 -------------------------------------------
    public void showToast(int resId) {
        MessageToast.show(this,resId);
    }
}
