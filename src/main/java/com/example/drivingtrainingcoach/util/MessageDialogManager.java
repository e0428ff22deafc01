/*
 * Keeps one shared manager that owns at most one MessageDialog at a time. Each showDialog call
 * dismisses the current dialog if it is visible, then builds, configures and shows a new one, so a
 * later call replaces an earlier one. The overloads without a cancelable flag pass true. Buttons
 * never dismiss the dialog themselves; they hand it to the caller's listener, which decides
 * whether to close it.
 */
package com.example.drivingtrainingcoach.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.example.drivingtrainingcoach.widget.MessageDialog;

/**
* @ClassName:  MessageDialogManager   
* @Description:  弹出对话框管理器
*/
public class MessageDialogManager {

	/**
	 * Created on the first getSingleton call and reused for every later call.
	 */
	private static MessageDialogManager _instance;
	/**
	 * The most recently shown dialog. The click callbacks read this field at click time, so they
	 * pass whichever dialog is current at that moment.
	 */
	private MessageDialog mMessageDialog;

	public static MessageDialogManager getSingleton() {
		if (_instance == null) {
			_instance = new MessageDialogManager();
		}
		return _instance;
	}

	/**
	 * Callback for the single-button form; it receives the dialog so it can dismiss it.
	 */
	public interface OnDiaLogPositiveClickListener {
		public void onPositiveClick(MessageDialog mMessageDialog);
	}

	public interface OnDiaLogClickListener {
		public void onPositiveClick(MessageDialog mMessageDialog);
		public void onCancleClick(MessageDialog mMessageDialog);
	}
	
	/**
	 * Delegates with cancelable set to true.
	 */
	public void showDialog(Context context,String title,String msg,String showText, final OnDiaLogPositiveClickListener listener) {
		showDialog(context, title, msg, showText, true, listener);
	}
	
	/**
	 * @Title: showDialog
	 * @Description:  显示只有一个确定按钮的对话框
	 * @param @param context
	 * @param @param title 对话框的标题
	 * @param @param msg 对话框中的正文内容
	 * @param @param showText 对话框中提示字
	 * @param @param listener void
	 * @throws
	 */
	public void showDialog(Context context,String title,String msg,String showText,boolean isCacel, final OnDiaLogPositiveClickListener listener) {
		// Only a visible dialog is dismissed; a hidden old instance is simply dropped when the
		// field is replaced.
		if (mMessageDialog != null && mMessageDialog.isShowing()) {
			mMessageDialog.dismiss();
		}
		// Uses false, the same value the two-button overload passes when it has no second button
		// text.
		mMessageDialog = new MessageDialog(context, false);
		mMessageDialog.setTitle(title);
		mMessageDialog.setMessage(msg);
		mMessageDialog.setDialogCancelable(isCacel);
		mMessageDialog.setPositiveButtonText(showText);
		mMessageDialog.setPositiveClickListener(new View.OnClickListener() {
			@SuppressLint("CommitPrefEdits")
			@Override
			public void onClick(View v) {
				// The listener must be non-null; a null listener throws NullPointerException when
				// the button is clicked.
				listener.onPositiveClick(mMessageDialog);
			}
		});
		mMessageDialog.show();
	}

	/**
	 * Delegates with cancelable set to true.
	 */
	public void showDialog(Context context,String title,String msg,String showText,String showText2,OnDiaLogClickListener listener) {
		showDialog(context, title, msg, showText, showText2, true, listener);
	}
	
	/**
	 * @Title: showDialog
	 * @Description:  显示有确定按钮和取消按钮的对话框
	 * @param @param context
	 * @param @param title 对话框标题
	 * @param @param msg  对话框正文内容
	 * @param @param showText 对话框中第一个按钮显示的正文内容
	 * @param @param showText2 对话框中第二个按钮显示的正文内容
	 * @param @param listener void
	 * @throws
	 */

	public void showDialog(Context context,String title,String msg,String showText,String showText2,boolean isCancel,OnDiaLogClickListener listener) {
		if (mMessageDialog != null && mMessageDialog.isShowing()) {
			mMessageDialog.dismiss();
		}
		// A null showText2 selects the same construction as the single-button overload. The cancel
		// text and cancel listener are still set below, with the null text.
		if (showText2 == null) {
			mMessageDialog = new MessageDialog(context, false);
		} else{
			mMessageDialog = new MessageDialog(context, true);
		}
		mMessageDialog.setDialogCancelable(isCancel);
		mMessageDialog.setTitle(title);
		mMessageDialog.setMessage(msg);
		mMessageDialog.setPositiveButtonText(showText);
		mMessageDialog.setPositiveClickListener(new View.OnClickListener() {
			@SuppressLint("CommitPrefEdits")
			@Override
			public void onClick(View v) {
				listener.onPositiveClick(mMessageDialog);
			}
		});
		mMessageDialog.setCancleButtonText(showText2);
		mMessageDialog.setCancleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The manager does not dismiss here; closing the dialog is left to the listener.
				listener.onCancleClick(mMessageDialog);
			}
		});
		mMessageDialog.show();
		
	}
}
