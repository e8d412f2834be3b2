/*
 * Asks whether to watch a video for fuel and maps each way of closing to one listener call: the
 * positive button to onConfirmed, the negative button to onDeclined, and back or an outside tap to
 * onCancelled. setListener must be called before the dialog is shown.
 */
package com.app.snap.Fragments.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * 動画広告を見るかどうかの確認ダイアログ
 */
public class ConfirmDialogFragment extends DialogFragment {

    /**
     * Exactly one of these three methods runs each time the dialog closes.
     */
    public interface ConfirmListener {
        void onConfirmed();

        void onDeclined();

        /**
         * Comes from onCancel, not from a button, so it is distinct from a plain "no".
         */
        void onCancelled();
    }

    protected ConfirmListener listener = null;

    public ConfirmDialogFragment setListener(ConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage("動画を見て燃料を手に入れますか？")
                .setPositiveButton("はい", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirmed();
                    }
                })
                .setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDeclined();
                    }
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        listener.onCancelled();
    }
}
