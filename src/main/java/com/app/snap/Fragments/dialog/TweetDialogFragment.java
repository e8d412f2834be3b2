/*
 * Builds, in code, a share dialog with the screenshot above an editable message prefilled from
 * ShareTextStore. The tweet button passes the message as it stands at tap time to onTweet. The
 * cancel button and a dismissal both call onCancelled. The bitmap and the listener must be set
 * before the dialog is created.
 */
package com.app.snap.Fragments.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.snap.modules.ShareTextStore;

/**
 * ツイート内容の確認ダイアログ。スクリーンショットとシェア用の文言を表示し、文言は編集できる。
 */
public class TweetDialogFragment extends DialogFragment {

    public interface TweetListener {
        void onTweet(String message);

        void onCancelled();
    }

    protected TweetListener listener = null;

    /**
     * Set through setBitmap before showing; it is read when the dialog is built.
     */
    protected Bitmap bitmap = null;

    /**
     * Kept as a field so that the tweet button reads the text the user edited, not the prefilled
     * one.
     */
    protected EditText messageText = null;

    public TweetDialogFragment setListener(TweetListener listener) {
        this.listener = listener;
        return this;
    }

    public TweetDialogFragment setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);

        ImageView imageView = new ImageView(getActivity());
        imageView.setAdjustViewBounds(true);
        imageView.setImageBitmap(bitmap);
        // Weight 1 lets the image take the room the message field leaves in the vertical layout.
        layout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        messageText = new EditText(getActivity());
        // The stored share text is only a starting value; it can be edited before sending.
        messageText.setText(ShareTextStore.getShareText(getActivity()));
        layout.addView(messageText);

        return new AlertDialog.Builder(getActivity())
                .setTitle("Twitterでシェア")
                .setView(layout)
                .setPositiveButton("ツイート", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is read at tap time, so edits made up to the tap are included.
                        listener.onTweet(messageText.getText().toString());
                    }
                })
                .setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancelled();
                    }
                })
                .create();
    }

    /**
     * A back press or outside tap is reported like the cancel button.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        listener.onCancelled();
    }
}
