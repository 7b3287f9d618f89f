/*
 * Shows a prompt with a confirm and a cancel button, and its text, labels and cancel visibility
 * can be set before the views exist. Each setter stores its value in a field and, once onCreate
 * has found the views, also writes it to them. onCreate then replays the stored fields through the
 * same setters, so calls made before show() still take effect. Clicks go through onClick, which
 * calls the listeners or, when there is none, falls back to cancel() or dismissWithAnimation().
 */
package com.SYRAVIA.stream.CKDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.SYRAVIA.stream.R;

/**
 * Two-button dialog (layout ck_dialog_double): a text, a cancel and a confirm button, and a warning
 * mark for WARNING_TYPE. The setters chain and may be called before or after show().
 */
public class DialogContextDoubleButton extends Dialog implements View.OnClickListener {
    /**
     * Only this value makes onCreate show the icon; any other alert type hides it.
     */
    public static final int WARNING_TYPE = 3;

    private int mAlertType;
    private View mDialogView;
    private TextView mContentTextView;
    private Button mConfirmButton;
    private Button mCancelButton;
    private String mContentText;
    private String mCancelText;
    private String mConfirmText;
    /**
     * True by default, so the cancel button shows unless showCancelButton(false) is called.
     */
    private boolean mShowCancel = true;
    private OnSweetClickListener mCancelClickListener;
    private OnSweetClickListener mConfirmClickListener;

    public interface OnSweetClickListener {
        void onClick(DialogContextDoubleButton sweetAlertDialog);
    }

    /**
     * The type is read only in onCreate, and there is no setter, so it is fixed for the life of
     * the dialog.
     */
    public DialogContextDoubleButton(Context context, int alertType) {
        super(context, R.style.CustomDialog);
        mAlertType = alertType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ck_dialog_double);
        mDialogView = findViewById(R.id.ck_dialog_root);
        mContentTextView = (TextView) findViewById(R.id.ck_dialog_content);
        mConfirmButton = (Button) findViewById(R.id.ck_dialog_confirm);
        mCancelButton = (Button) findViewById(R.id.ck_dialog_cancel);
        // GONE rather than INVISIBLE, so a hidden icon takes no room in the layout.
        findViewById(R.id.ck_dialog_icon).setVisibility(mAlertType == WARNING_TYPE ? View.VISIBLE : View.GONE);
        mConfirmButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        // Before this point the view fields were null, so earlier setter calls only stored their
        // values; these calls apply them.
        setContentText(mContentText);
        setCancelText(mCancelText);
        setConfirmText(mConfirmText);
        showCancelButton(mShowCancel);
    }

    public DialogContextDoubleButton setContentText(String text) {
        mContentText = text;
        // The view is null until onCreate, which then applies mContentText.
        if (mContentTextView != null) {
            mContentTextView.setText(text);
        }
        return this;
    }

    /**
     * Without a text the button keeps the platform's "Cancel".
     */
    public DialogContextDoubleButton setCancelText(String text) {
        mCancelText = text;
        // A null text is stored but never written, so the button keeps the label it already has.
        if (mCancelButton != null && text != null) {
            mCancelButton.setText(text);
        }
        return this;
    }

    /**
     * Without a text the button keeps the platform's "OK".
     */
    public DialogContextDoubleButton setConfirmText(String text) {
        mConfirmText = text;
        if (mConfirmButton != null && text != null) {
            mConfirmButton.setText(text);
        }
        return this;
    }

    public DialogContextDoubleButton showCancelButton(boolean bShow) {
        mShowCancel = bShow;
        if (mCancelButton != null) {
            mCancelButton.setVisibility(bShow ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * A new listener applies from the next click; passing null brings back the default cancel().
     */
    public DialogContextDoubleButton setCancelClickListener(OnSweetClickListener listener) {
        mCancelClickListener = listener;
        return this;
    }

    public DialogContextDoubleButton setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    /**
     * Fades and shrinks the dialog for 150 ms, then dismisses it and restores the view for a
     * later show().
     */
    public void dismissWithAnimation() {
        // mDialogView is set only in onCreate, so this must run after show(); the end action runs
        // when the 150 ms animation ends.
        mDialogView.animate().alpha(0f).scaleX(0.8f).scaleY(0.8f).setDuration(150).withEndAction(new Runnable() {
            @Override
            public void run() {
                dismiss();
                mDialogView.setAlpha(1f);
                mDialogView.setScaleX(1f);
                mDialogView.setScaleY(1f);
            }
        });
    }

    /**
     * Each button hands the dialog to its listener; without one, cancel cancels and confirm closes.
     */
    @Override
    public void onClick(View v) {
        // Any click that is not on the cancel button counts as confirm, since only these two
        // buttons use this listener.
        if (v == mCancelButton) {
            if (mCancelClickListener != null) {
                // The listener gets the dialog and must close it itself; nothing is dismissed
                // here.
                mCancelClickListener.onClick(this);
            } else {
                cancel();
            }
        } else if (mConfirmClickListener != null) {
            mConfirmClickListener.onClick(this);
        } else {
            dismissWithAnimation();
        }
    }
}
