/*
 * Builds and shows dialogs from layout resources. showConfirmDialog creates its own dialog and
 * binds both buttons to one DialogClickCallback, through listeners that dismiss the dialog before
 * calling back. showActionDialog fills a dialog the caller supplies and binds each button to its
 * own callback, and these callbacks do not dismiss it. showDialog and dismissDialog are thin
 * wrappers over the same Dialog calls.
 */
package com.callalio.spokentraining.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callalio.spokentraining.R;

/**
 * 该辅助工具用来显示信息确定对话框
 * 
 */
public final class DialogUtil {

	public static void showConfirmDialog(Context context, String title,
			String message, final DialogClickCallback listener) {
		// Inflated without a parent; the dialog becomes its parent through setContentView below.
		View view = LayoutInflater.from(context).inflate(
				R.layout.message_dialog, null);
		final Dialog dialog = new Dialog(context,
				R.style.MyDialogStyleBottom);
		TextView titleView = (TextView) view
				.findViewById(R.id.message_dialog_title);
		titleView.setText(title);
		TextView messageView = (TextView) view
				.findViewById(R.id.message_detail_text);
		messageView.setText(message);

		Button cancelButton = (Button) view.findViewById(R.id.cancel_button);
		// Both listeners receive the same dialog and callback, so either button closes the dialog
		// and then reports to the one listener.
		cancelButton.setOnClickListener(new CancelClickListener(dialog, listener));

		Button determineButton = (Button) view
				.findViewById(R.id.determine_button);
		determineButton.setOnClickListener(new DetermineClickListener(dialog, listener));

		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * The passed dialog's content is replaced on each call; cancelVisibility takes View.VISIBLE,
	 * INVISIBLE or GONE.
	 */
	public static void showActionDialog(Context context, Dialog dialog,
			String title, CharSequence confirmMessage, int cancelVisibility,
			final CancelCallback cancelListener,
			final ConfirmCallback confirmListener) {
		View confirmView = LayoutInflater.from(context).inflate(
				R.layout.confirm_dialog, null);
		TextView confirmTitleView = (TextView) confirmView
				.findViewById(R.id.confirm_title);
		TextView confirmMessageView = (TextView) confirmView
				.findViewById(R.id.confirm_message);

		Button confirmCancelView = (Button) confirmView
				.findViewById(R.id.confirm_cancel);
		Button confirmDetermineView = (Button) confirmView
				.findViewById(R.id.confirm_determine);

		confirmTitleView.setText(title);
		confirmMessageView.setText(confirmMessage);

		confirmCancelView.setVisibility(cancelVisibility);

		// The cancel listener is attached only when the button ended up VISIBLE; with INVISIBLE or
		// GONE, cancelListener is never used.
		int cancelVisible = confirmCancelView.getVisibility();
		if (cancelVisible == View.VISIBLE) {
			confirmCancelView.setOnClickListener(new CancelAdapter(
					cancelListener));
		}

		// The confirm button is forced visible, so the check below always passes and
		// confirmListener is always attached.
		confirmDetermineView.setVisibility(View.VISIBLE);
		int confirmVisible = confirmDetermineView.getVisibility();
		if (confirmVisible == View.VISIBLE) {
			confirmDetermineView.setOnClickListener(new ConfirmAdapter(
					confirmListener));
		}

		// Neither adapter dismisses this dialog, so it stays shown until a callback or
		// dismissDialog closes it.
		dialog.setContentView(confirmView);
		dialog.show();
	}

	/**
	 * 以给定的布局显示对话框
	 */
	public static void showDialog(Dialog dialog, View view) {
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Accepts null, so callers may pass a dialog that was never created.
	 */
	public static void dismissDialog(Dialog dialog) {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
