/*
 * Shows a bottom action sheet offering camera, album or cancel, and starts TakePhotoActivity for
 * the chosen source. One static Dialog reference allows only one sheet at a time: show returns
 * early while a sheet owned by a live activity exists. The camera, album and cancel buttons and a
 * back-key cancel each clear the reference, so the next call can build a new sheet.
 */
package photo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dj.djmclient.R;
import com.dj.djmclient.takephoto.TakePhotoActivity;

/**
 * 拍照/相册选择dialog
 */
public class PhotoPickerDialog {
    /**
     * Shared by all callers, this is the only record of whether a sheet is currently open.
     */
    private static Dialog dialog;

    public static void show(final Context context) {
        // Only an Activity can own the sheet and receive the photo result, so any other context is
        // ignored.
        if (!(context instanceof Activity)) {
            return;
        }
        if (dialog != null) {// 同一时间只显示一个dialog
            Activity owner = dialog.getOwnerActivity();
            if (owner != null && !owner.isFinishing() && !owner.isDestroyed()) {
                return;
            }
            // The sheet belonged to an activity that is gone, so drop it and build a new one.
            dialog = null;
        }

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setOwnerActivity((Activity) context);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_photo_picker, null);
        View camera = view.findViewById(R.id.tv_camera);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check ignores a second tap once the field has been cleared. The camera
                // choice passes flag 1 with request code 101, so its result returns to the owner's
                // onActivityResult under 101.
                if (null != dialog) {
                    ((Activity) context).startActivityForResult(new Intent(context, TakePhotoActivity.class).putExtra("flag", 1), 101);
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });

        View photo = view.findViewById(R.id.tv_photo);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The album choice passes flag 2 with request code 102.
                if (null != dialog) {
                    ((Activity) context).startActivityForResult(new Intent(context, TakePhotoActivity.class).putExtra("flag", 2), 102);
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });

        View cancel = view.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != dialog) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });

        Window dialogWindow = dialog.getWindow();
        // Removing the decor padding and using full width with wrapped height lets the sheet span
        // the bottom edge.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        // Dismissing does not call this listener, which is why each button clears the field
        // itself. This covers the back key, since outside touches are turned off below.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialog = null;
            }
        });

        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomInOutDialogStyle);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

}
