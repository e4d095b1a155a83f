/*
 * Shows and closes a loading dialog: the ProgressDialog has no title, is indeterminate and cannot
 * be cancelled by the user, so it stays until closeDialog dismisses it, and closeDialog ignores a
 * null or hidden dialog.
 */
package com.dalvavo.chylyngbeaconsdk.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 載入中對話框
 */
public class loadDialogUtils {

    public static Dialog createLoadingDialog(Context context, String msg) {
        return ProgressDialog.show(context, null, msg, true, false);
    }

    public static void closeDialog(Dialog mDialog) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
