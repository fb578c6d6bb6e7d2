/*
 * Click listener that closes the given DialogActivity by calling its dismiss method each time the
 * attached view is clicked.
 */
package permission.guide;

import android.view.View;

import com.ralrilor.app.permissionlib.guide.activity.DialogActivity;

public class DialogCloseListener implements View.OnClickListener {

	public final DialogActivity activity;

	public DialogCloseListener(DialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismiss();
	}
}
