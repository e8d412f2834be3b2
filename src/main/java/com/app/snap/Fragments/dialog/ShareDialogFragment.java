/*
 * Asks for a review, with two answers: review or later. The positive button calls
 * onShareConfirmed. The negative button and any other dismissal both call onShareDeclined, so the
 * caller only has to handle two outcomes. The listener must be set before showing.
 */
package com.app.snap.Fragments.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * レビューをお願いするダイアログ
 */
public class ShareDialogFragment extends DialogFragment {

    /**
     * Unlike ConfirmListener, this has no separate cancel callback.
     */
    public interface ShareListener {
        void onShareConfirmed();

        void onShareDeclined();
    }

    protected ShareListener listener = null;

    /**
     * Returns this so the setter can be chained onto construction.
     */
    public ShareDialogFragment setListener(ShareListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage("楽しんでいただけたら、レビューをお願いします。")
                .setPositiveButton("レビューする", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onShareConfirmed();
                    }
                })
                .setNegativeButton("あとで", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onShareDeclined();
                    }
                })
                .create();
    }

    /**
     * Closing the dialog otherwise counts as "later", so the main screen is unlocked.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        listener.onShareDeclined();
    }
}
