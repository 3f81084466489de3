/*
 * Toasts a message from the server as it is, skipping null or empty text so no blank toast
 * appears.
 */
package net;

import android.content.Context;
import android.text.TextUtils;

import app.util.ToastUtil;

/**
 * 显示服务器返回的消息
 */
public class MessageUtils {

    public static void showMessage(Context context, String messages) {
        if (!TextUtils.isEmpty(messages)) {
            ToastUtil.showToastFresh(context, messages);
        }
    }
}
