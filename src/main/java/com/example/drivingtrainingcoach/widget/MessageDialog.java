/*
 * Builds a fixed-width message dialog with a title, a message, a confirm button and an optional
 * cancel button, all created once in the constructor. Callers chain the setters to fill in text
 * and click handlers, then call show(). Nothing here closes the dialog on a button press, so their
 * handlers call dismiss() themselves. The dialog starts non-cancelable, so the back key does not
 * close it unless setDialogCancelable(true) is called.
 */
package com.example.drivingtrainingcoach.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.easier.drivingtraining.coach.R;

public class MessageDialog {

    private TextView titleTv;
    private TextView messageTv;
    private Button positiveBtn;
    private Button cancleBtn;
    private Dialog mDialog;
    private boolean mIsShowCancle;

    public MessageDialog(Context context) {
        init(context, true);
    }

    public MessageDialog(Context context, boolean isShowCancle) {
        init(context, isShowCancle);
    }

    private void init(Context context, boolean isShowCancle) {
        mIsShowCancle = isShowCancle;
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_message, null);
        // 提示内容
        titleTv = (TextView) view.findViewById(R.id.dialog_title);
        messageTv = (TextView) view.findViewById(R.id.message);
        positiveBtn = (Button) view.findViewById(R.id.positiveButton);
        cancleBtn = (Button) view.findViewById(R.id.cancleButton);

        // 定义Dialog布局和参数
        mDialog = new Dialog(context, R.style.themeDialog);
        mDialog.setContentView(view);
        mDialog.setCancelable(false);
        // 调整dialog背景大小
        ViewGroup.LayoutParams params = view.getLayoutParams();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        // Multiplying before dividing keeps integer precision: a 1080 px wide screen gives 1080 *
        // 4 / 5 = 864 px.
        params.width = widthPixels * 4 / 5;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(params);
        // GONE rather than INVISIBLE, so the hidden cancel button takes no layout space.
        if (!isShowCancle) {
            cancleBtn.setVisibility(View.GONE);
        }

    }

    /**
     * 设置显示内容的对齐方式
     *
     * @param gravityType
     */
    public void setMessageGravity(int gravityType) {
        // Takes android.view.Gravity flags, such as Gravity.CENTER, and applies them to the
        // message text only.
        messageTv.setGravity(gravityType);
    }

    public MessageDialog setPositiveClickListener(View.OnClickListener listener) {
        positiveBtn.setOnClickListener(listener);
        return this;
    }

    public MessageDialog setPositiveButtonText(String text) {
        positiveBtn.setText(text);
        return this;
    }

    public MessageDialog setCancleClickListener(View.OnClickListener listener) {
        cancleBtn.setOnClickListener(listener);
        return this;
    }

    public MessageDialog setCancleButtonText(String text) {
        cancleBtn.setText(text);
        return this;
    }

    /**
     * Sets the title to VISIBLE before filling it, so a title appears whatever visibility it had
     * before.
     */
    public MessageDialog setTitle(CharSequence message) {
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(message);
        return this;
    }

    public MessageDialog setMessage(CharSequence message) {
        messageTv.setText(message);
        return this;
    }

    /**
     * Returns the dialog already built in init; it builds nothing and returns the same object on
     * every call.
     */
    public Dialog create() {
        return mDialog;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public boolean isShowing() {
        return mDialog == null ? false : mDialog.isShowing();
    }

    public void setDialogCancelable(boolean flag) {
        if (mDialog != null) {
            mDialog.setCancelable(flag);
        }
    }
}
