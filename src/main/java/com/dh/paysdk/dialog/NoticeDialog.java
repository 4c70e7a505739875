/*
 * Builds a centered two-button notice dialog from layout and style resources looked up by name
 * through ResourceUtil. Each constructor sets the content view and then binds the title, content,
 * top-bar and button views, so the setters can write text and attach click listeners. showIfHidden
 * and closeDialog guard show and dismiss against the current state.
 */
package com.dh.paysdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dh.res.ResourceUtil;

public final class NoticeDialog extends Dialog {

    private static final String TAG = "DH_NoticeDialog";
    private TextView titleView;
    private TextView contentView;

    private Button firstButton;
    private Button secondButton;

    private RelativeLayout topLayout;

    private Context mContext;

    /**
     * Touch-outside cancelling follows the cancelable argument here, and the theme comes from the
     * caller.
     */
    private NoticeDialog(Context context, int theme, boolean cancelable) {
        super(context, theme);
        mContext = context;

        setCanceledOnTouchOutside(cancelable);
        setLayout(ResourceUtil.getLayout("dh_pay_dialog_notice_two_layout", context));
        bindViews();
    }

    // 两个按钮
    public NoticeDialog(Context context, boolean cancelable) {
        super(context, ResourceUtil.getStyle("dh_pay_DialogNotice", context));
        mContext = context;
        setCanceledOnTouchOutside(true);
        // setLayout must run before bindViews, since findViewById finds nothing until the content
        // view is set and the setters would then hit null fields.
        setLayout(ResourceUtil.getLayout("dh_pay_dialog_notice_two_layout", context));
        bindViews();
    }

    private void setLayout(int layoutResId) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated with a null parent, so layout attributes on the XML root are not applied by the
        // inflater; the window is then centered.
        setContentView(inflater.inflate(layoutResId, null));
        getWindow().setGravity(Gravity.CENTER);
    }

    private void bindViews() {
        // 两个按钮
        firstButton = findViewById(ResourceUtil.getId("dialog_btn01", mContext));
        secondButton = findViewById(ResourceUtil.getId("dialog_btn02", mContext));
        topLayout = findViewById(ResourceUtil.getId("dialog_twobtn_top_bg", mContext));
        titleView = findViewById(ResourceUtil.getId("dialog_twobtn_title", mContext));
        contentView = findViewById(ResourceUtil.getId("dialog_twobtn_content", mContext));
    }

    /**
     * Skips show() when already visible, so repeated calls do not show it again.
     */
    private void showIfHidden() {
        if (!isShowing()) {
            show();
        }
    }

    public final void closeDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    public final void setTitleText(String title) {
        titleView.setText(title);
    }

    private void setTitleRes(int resId) {
        titleView.setText(resId);
    }

    public final void setContentText(String content) {
        contentView.setText(content);
    }

    private void setContentRes(int resId) {
        contentView.setText(resId);
    }

    private void setContentSequence(CharSequence content) {
        contentView.setText(content);
    }

    /**
     * The null check lets layouts without the top-bar id still work.
     */
    private void setTopBackground(int resId) {
        if (topLayout != null) {
            topLayout.setBackgroundResource(resId);
        }
    }

    /**
     * Nothing here dismisses the dialog on click; the listener must call closeDialog if the dialog
     * should close.
     */
    public final void setFirstButton(String content, View.OnClickListener l) {
        firstButton.setText(content);
        firstButton.setOnClickListener(l);
    }

    public final void setSecondButton(String content, View.OnClickListener l) {
        secondButton.setText(content);
        secondButton.setOnClickListener(l);
    }

    private void setFirstButtonRes(int resId, View.OnClickListener l) {
        firstButton.setText(resId);
        firstButton.setOnClickListener(l);
    }

    private void setSecondButtonRes(int resId, View.OnClickListener l) {
        secondButton.setText(resId);
        secondButton.setOnClickListener(l);
    }

}
