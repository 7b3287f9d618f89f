/*
 * Shows a message with a single acknowledgement button and a title that can be hidden. As in the
 * two-button dialog, each setter keeps its value in a field and writes it to the view only once
 * onCreate has found it. onCreate replays the fields so that earlier calls apply. A confirm click
 * goes to the listener, or, with no listener, the dialog fades out and closes.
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
 * One-button dialog (layout ck_dialog_single): an optional title, a text and a confirm button.
 * The setters may be called before or after show(); after it they change the views already there.
 */
public class DialogContextSingleButton extends Dialog implements View.OnClickListener {
    private View mDialogView;
    private TextView mTitleTextView;
    private TextView mContentTextView;
    private Button mConfirmButton;
    private String mContentText;
    private String mConfirmText;
    /**
     * True by default, so the title is shown unless setTitleVisible(false) is called.
     */
    private boolean mTitleVisible = true;
    private OnSweetClickListener mConfirmClickListener;

    public interface OnSweetClickListener {
        void onClick(DialogContextSingleButton sweetAlertDialog);
    }

    public DialogContextSingleButton(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ck_dialog_single);
        mDialogView = findViewById(R.id.ck_dialog_root);
        mTitleTextView = (TextView) findViewById(R.id.ck_dialog_title);
        mContentTextView = (TextView) findViewById(R.id.ck_dialog_content);
        mConfirmButton = (Button) findViewById(R.id.ck_dialog_confirm);
        // The confirm button is the only view with this listener, so onClick never checks which
        // view was clicked.
        mConfirmButton.setOnClickListener(this);
        setContentText(mContentText);
        setConfirmText(mConfirmText);
        // The views exist now, so replaying the stored values through the setters finally applies
        // them.
        setTitleVisible(mTitleVisible);
    }

    public DialogContextSingleButton setContentText(String text) {
        mContentText = text;
        if (mContentTextView != null) {
            mContentTextView.setText(text);
        }
        return this;
    }

    /**
     * Without a text the button keeps the platform's "OK".
     */
    public DialogContextSingleButton setConfirmText(String text) {
        mConfirmText = text;
        // mConfirmButton is null before onCreate, so the text is only stored here and applied
        // there.
        if (mConfirmButton != null && text != null) {
            mConfirmButton.setText(text);
        }
        return this;
    }

    public DialogContextSingleButton setTitleVisible(boolean bVisible) {
        mTitleVisible = bVisible;
        if (mTitleTextView != null) {
            // GONE, unlike INVISIBLE, also frees the title's space in the layout.
            mTitleTextView.setVisibility(bVisible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public DialogContextSingleButton setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    /**
     * Fades and shrinks the dialog for 150 ms, then dismisses it and restores the view for a
     * later show().
     */
    public void dismissWithAnimation() {
        // Needs mDialogView, which onCreate sets, so it works only after show(); the end action
        // runs when the 150 ms animation ends.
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
     * The confirm button: the listener decides; without one the dialog just closes.
     */
    @Override
    public void onClick(View v) {
        if (mConfirmClickListener != null) {
            // The listener must close the dialog itself, for example with dismissWithAnimation().
            mConfirmClickListener.onClick(this);
        } else {
            dismissWithAnimation();
        }
    }
}
