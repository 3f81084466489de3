/*
 * Turns a resource id or a negative request error code into a toast, so presenters can report any
 * outcome as one int.
 */
package net;

import android.content.Context;

import app.util.ToastUtil;

import com.dj.djmclient.R;

/**
 * 提示消息: 正数为字符串资源 id, 负数为请求的错误码
 * (-2 超时, -3 网络或其他错误, -4 解析结果为空, -5 解析异常)
 */
public class MessageToast {

    public static void show(Context context, int resId) {
        // Zero and above are taken as resource ids; only negatives go to the error mapping.
        if (resId < 0) {
            showErrorCode(context, resId);
        } else {
            ToastUtil.showToastFresh(context, context.getString(resId));
        }
    }

    public static void showErrorCode(Context context, int errorCode) {
        int resId;
        switch (errorCode) {
            case -2:
                resId = R.string.msg_error_time_out;
                break;
            case -4:
                resId = R.string.msg_error_data_null;
                break;
            case -5:
                resId = R.string.msg_error_data_parse;
                break;
            default:
                // -3 and any unlisted code, such as -1, fall through to the network message.
                resId = R.string.msg_error_network;
                break;
        }
        ToastUtil.showToastFresh(context, context.getString(resId));
    }
}
