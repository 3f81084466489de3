/*
 * Binds UserServiceAgreementActivity to its layout: the constructor copies the web view and the
 * title back button from the root view into the activity's fields. unbind nulls those fields and
 * the stored activity, so it may run only once; a repeat call throws IllegalStateException.
 */
package com.dj.djmclient.ui.setting.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dj.djmclient.R;

public class UserServiceAgreementActivity_ViewBinding implements Unbinder {
    private UserServiceAgreementActivity target;

    /**
     * @param target Target class for view binding.
     */
    @UiThread
    public UserServiceAgreementActivity_ViewBinding(UserServiceAgreementActivity target, View view) {
        this.target = target;

        // Both lookups are required, so a layout without word_web_view or ib_title_back fails
        // during construction.
        target.webView = Utils.findRequiredViewAsType(view, R.id.word_web_view, "field 'webView'", WebView.class);
        target.ib_title_back = Utils.findRequiredViewAsType(view, R.id.ib_title_back, "field 'ib_title_back'", ImageButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserServiceAgreementActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webView = null;
        target.ib_title_back = null;
    }
}
