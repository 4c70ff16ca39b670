/*
 * Shared base for the app's fragments: it reports analytics page start and end on resume and
 * pause, and offers the same loading dialogs and toasts as the activity base. Each helper goes
 * through getActivity() and does nothing when the fragment has no host activity, or when that
 * activity has no window or is finishing.
 */
package com.callalio.spokentraining.activity.common;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.callalio.spokentraining.R;

/**
 * BaseFragment, 封装一些在 fragment 都需要的 override 代码
 */
public abstract class BaseFragment extends Fragment {
	public final String TAG = this.getClass().getName();
	private ProgressDialog progressDialog;
	private Dialog dialog;
	private View view;
	private TextView textView;
	private ImageView imageView;
	private AnimationDrawable drawable;
	/**
	 * 开启ProgressDialog
	 */
	public final void showProgress() {
		// The host activity is fetched on each call because the fragment can be detached between
		// calls.
		FragmentActivity mActivity=getActivity();
		if (mActivity != null && mActivity.getWindow() != null && !mActivity.isFinishing()) {
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(mActivity, "", getResources()
						.getText(R.string.loading));
			}
			progressDialog.show();
		}
	}

	/**
	 * Keeps one Dialog but inflates a new view each time, so the message and animation restart on
	 * every call.
	 */
	public final void showProgress(String str) {
		FragmentActivity mActivity=getActivity();
		if (mActivity != null && mActivity.getWindow() != null && !mActivity.isFinishing()) {
			if (dialog == null) {
				dialog = new Dialog(mActivity, R.style.progress_dialog);
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
			}
			view = LayoutInflater.from(mActivity).inflate(R.layout.progress_dialog,
					null);
			textView = (TextView) view.findViewById(R.id.progress_text);
			textView.setText(str);
			imageView = (ImageView) view.findViewById(R.id.progress_image);
			drawable = (AnimationDrawable) imageView.getDrawable();
			drawable.start();
			dialog.setContentView(view);
			dialog.show();
		}
	}

	/**
	 * 关闭ProgressDialog
	 */
	public final void dismissProgress() {
		// Stops the custom dialog's animation before dismissing it and nulls both dialogs so the
		// next show builds them again.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (dialog != null) {
			drawable.stop();
			if (dialog != null) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}

	/**
	 * 显示Toast提示信息
	 */
	public void showToast(String text) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
		}
	}
	
	public void showToast(int resId) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only page tracking is done here; session resume and pause are left to the host activity.
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}
}
