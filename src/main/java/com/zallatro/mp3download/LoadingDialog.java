/*
 * Wraps a Dialog that holds only a ProgressBar and can't be cancelled, so the back key doesn't
 * close it; fetch shows one for each request and hides it once the answer or error arrives.
 */
package com.zallatro.mp3download;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/** The loading dialog shown while a list is fetched. */
public class LoadingDialog {
    private final Dialog dialog;

    public LoadingDialog(Context context) {
        dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.setContentView(new ProgressBar(context));
    }

    public void show() {
        dialog.show();
    }

    public void hide() {
        dialog.dismiss();
    }
}
