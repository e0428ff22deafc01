package com.example.drivingtrainingcoach.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * The loading dialog. At most one shows per FragmentManager; dismissing when nothing shows does
 * nothing. Both go through commitAllowingStateLoss, so they may run after the state is saved.
 */
public class LoadingFragment extends DialogFragment {

	private static final String TAG = "loading";
	/**
	 * The last dialog asked for, which may still wait in its manager's queue, where
	 * findFragmentByTag does not see it yet.
	 */
	private static LoadingFragment sLoading;
	private FragmentManager mManager;

	public static void showLodingDialog(FragmentManager fm, Resources res) {
		// Skips when this manager already has a dialog, either committed (found by tag) or still
		// queued (sLoading). A quick double show would otherwise add two.
		if ((sLoading != null && sLoading.mManager == fm) || fm.findFragmentByTag(TAG) != null) {
			return;
		}
		// A show on another manager replaces sLoading. The earlier dialog can then only be removed
		// through its own manager's tag lookup.
		sLoading = new LoadingFragment();
		sLoading.mManager = fm;
		fm.beginTransaction().add(sLoading, TAG).commitAllowingStateLoss();
	}

	public static void dismiss(FragmentManager fm) {
		// A tab fragment replaced before its answer came has no manager any more: the dialog it
		// showed goes through the manager it was shown on.
		if (fm == null) {
			if (sLoading == null) {
				return;
			}
			fm = sLoading.mManager;
		}
		Fragment f = fm.findFragmentByTag(TAG);
		// The queued dialog is preferred because findFragmentByTag cannot see a pending add. The
		// remove is queued after the add, so it still takes effect.
		if (sLoading != null && sLoading.mManager == fm) {
			f = sLoading;
			sLoading = null;
		}
		if (f != null) {
			fm.beginTransaction().remove(f).commitAllowingStateLoss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage("加载中...");
		return dialog;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelled with Back, or its screen closed: the next show makes a new one.
		if (sLoading == this) {
			sLoading = null;
		}
	}
}
