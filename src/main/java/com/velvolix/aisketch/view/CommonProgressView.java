/*
 * Shows at most one loading dialog at a time, using static state shared by all callers.
 * progressControl counts the dialog that is showing and blocks new ones. The dismiss listener
 * lowers it again, whether the dialog closes by code, the back key or an outside touch.
 * mProgressDialog keeps the current dialog so that dismissProgressDialog can close it. A handler
 * passed in receives PROGRESS_KEY after 30 seconds.
 */
package com.velvolix.aisketch.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvolix.aisketch.R;

public class CommonProgressView {

	private static CommonDialog mProgressDialog;
	public static final int PROGRESS_KEY = 1000;
	private static int progressControl = 0;
	
	public static void showProgressDialog(final Context context,
			Handler handler, int msgId) {

		try {
			// While a dialog is still counted, later calls return at once without changing the
			// message.
			if (progressControl != 0) {
				return;
			}
			mProgressDialog = new CommonDialog(context);
			// Passing 0 hides the frame's title bar, so only the loading layout shows.
			mProgressDialog.setTitle(0);
			View loadingView = LinearLayout.inflate(
					context, R.layout.window_layout, null);
			TextView message = (TextView) loadingView
					.findViewById(R.id.progress_message);
			// A msgId of 0 keeps whatever text the layout already defines.
			if (msgId != 0) {
				message.setText(msgId);
			}
			mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					progressControl--;
				}
			});
			mProgressDialog.setContentView(loadingView);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(true);
			if (progressControl == 0) {
				progressControl++;
				if (handler != null) {
					// timeout message after 30 seconds
					handler.sendEmptyMessageDelayed(PROGRESS_KEY, 30 * 1000);
				}
				mProgressDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Nothing is showing, so a later call may show again.
			progressControl = 0;
		}
	}

	public static void dismissProgressDialog() {

		try {
			// Clearing the reference after dismiss is harmless to the counter, because the dismiss
			// listener still runs and decrements it.
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
