/*
 * Builds a renewal prompt from the stored expiry and the remaining renewal count, with one button
 * that opens the renewal screen and one that only closes. The Builder holds the Activity, and
 * build inflates the layout, fills both texts, wires the buttons and returns a dialog that has not
 * been shown. The caller must call show itself.
 */
package renew;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.util.DateFormatter;
import app.util.PrefsStore;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.setting.activity.DjmRenewActivity;

/** 续费提示：设备有效期与剩余续费次数（取自上次查询的 renew_tiems / renew_count），可进入续费。 */
public class RenewDialog extends Dialog {

    /**
     * The constructor is private, so only the Builder can create the dialog, and it always uses
     * the R.style.Dialog theme.
     */
    private RenewDialog(Activity context) {
        super(context, R.style.Dialog);
    }

    public static class Builder {
        private final Activity context;

        public Builder(Activity context) {
            this.context = context;
        }

        public RenewDialog build() {
            final RenewDialog dialog = new RenewDialog(context);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_renew, null);
            String valid = PrefsStore.getString2("renew_tiems");
            // Both values are read once when build runs, so a dialog built earlier keeps the old
            // text. An empty expiry shows "--" and an empty count shows "0". A non-empty expiry
            // must parse as a long, or Long.parseLong throws out of build.
            String count = PrefsStore.getString2("renew_count");
            ((TextView) layout.findViewById(R.id.tv_renew_valid)).setText(context.getString(R.string.djm_renew_valid)
                    + (TextUtils.isEmpty(valid) ? "--" : DateFormatter.formatDate(Long.parseLong(valid))));
            ((TextView) layout.findViewById(R.id.tv_renew_count)).setText(context.getString(R.string.djm_renew_count)
                    + (TextUtils.isEmpty(count) ? "0" : count));
            layout.findViewById(R.id.btn_renew).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The renewal screen is started before the dialog is dismissed. The listener
                    // can reach the dialog because it is held in a final local.
                    context.startActivity(new Intent(context, DjmRenewActivity.class));
                    dialog.dismiss();
                }
            });
            layout.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // The content is set only after both texts and both listeners are in place.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
