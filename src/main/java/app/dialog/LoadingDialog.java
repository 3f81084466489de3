/*
 * Keeps one static loading dialog that shows a spinning image and a caption. showLoading builds
 * and shows it only when none exists, so a second call with different text changes nothing.
 * dismissLoading cancels the dialog and resets the field, so the next showLoading builds a new
 * one.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dj.djmclient.R;

public class LoadingDialog {
    private static Dialog dialog;
    private static Animation rotateAnimation;
    /**
     * Public and static, it points at the image of the most recently built dialog; dismissLoading
     * does not clear it.
     */
    public static ImageView spinnerView;

    /**
     * 关闭加载dialog
     */
    public static void dismissLoading() {
        try{
            if (dialog != null) {
                dialog.cancel();
                dialog = null;
            }
        }catch (Exception er){
            er.printStackTrace();
        }

    }

    /**
     * 展示loadingview
     */
    public static void showLoading(Activity activity, String text) {
        try{
            if (dialog == null) {
                dialog = new Dialog(activity, R.style.MyDialog);
                LayoutInflater inflater = LayoutInflater.from(activity);
                View v = inflater.inflate(R.layout.custom_dialog_loading_view, null);// 得到加载view
                TextView textView = (TextView) v.findViewById(R.id.dialog_title);
                textView.setText(text);

                rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RESTART, 0.5f, Animation.RESTART, 0.5f);
                // -1 repeats the animation without end; with a duration of 1000 ms and a linear
                // interpolator, the image makes one full turn per second at constant speed.
                rotateAnimation.setRepeatCount(-1);
                rotateAnimation.setDuration(1000);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                spinnerView = (ImageView) v.findViewById(R.id.spinner);
                spinnerView.setAnimation(rotateAnimation);

                dialog.setCancelable(false);// 不可以用“返回键”取消
                dialog.setContentView(v);
                dialog.show();
            }
        }catch (Exception er){
            er.printStackTrace();
        }
    }
}
