/*
 * Shows the user agreement by loading a page bundled in the app's assets into a WebView; the
 * title-bar back button closes the screen, and preventScreenshot adds
 * ActivityHelper.preventScreenshot to the base hook. The WebView and button are @BindView fields,
 * so initView and initListener rely on ButterKnife having bound them first.
 */
package com.dj.djmclient.ui.setting.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import app.util.ActivityHelper;

import butterknife.BindView;

import com.dj.djmclient.R;
import com.dj.djmclient.base.BaseDjmActivity;

/** 用户协议：正文取自应用自带的 assets/user_agreement.html。 */
public class UserAgreementActivity extends BaseDjmActivity {
    @BindView(R.id.word_web_view)
    WebView webView;
    @BindView(R.id.ib_title_back)
    ImageButton ib_title_back;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_agreement;
    }

    @Override
    public void preventScreenshot() {
        super.preventScreenshot();
        ActivityHelper.preventScreenshot(this);
    }

    @Override
    public void initView() {
        super.initView();
        webView.loadUrl("file:///android_asset/user_agreement.html");
    }

    @Override
    public void initListener() {
        super.initListener();
        ib_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
