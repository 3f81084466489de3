/*
 * Builds a dialog from an inflated layout and exposes its message view and two buttons through
 * public Builder fields, so create() must run before any of those fields are used. The confirm
 * button dismisses the dialog by default, and callers may replace that listener. The cancel button
 * has no listener until a caller sets one.
 */
package app.ui.dialog;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class CommonDialog extends Dialog {

	public CommonDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	private Context context;

	public static class Builder {
		public TextView messageView;
		public Button confirmButton;
		public Button cancelButton;
		public Context context;

		public Builder(Context context) {
			this.context = context;
		}

		public CommonDialog create() {
			final LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final CommonDialog dialog = new CommonDialog(context,
					2131886869);
			View layout = inflater
					.inflate(2131492955, null);
			dialog.addContentView(layout, new ActionBar.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			dialog.setContentView(layout);
			// These Builder fields are reassigned on every create() call, so they always refer to
			// the views of the most recently created dialog.
			messageView = (TextView) layout
					.findViewById(2131296466);
			confirmButton = (Button) layout
					.findViewById(2131296465);
			confirmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			cancelButton = (Button) layout
					.findViewById(2131296467);

			return dialog;
		}
	}
}
