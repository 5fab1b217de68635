/*
 * Builds the app's standard dialogs: a confirm/cancel AlertDialog, a non-cancelable loading dialog
 * that the caller shows and dismisses, and an item list built from string resource ids. Confirm
 * taps and list taps are passed to the two nested callback interfaces, while cancel only closes
 * the dialog. Labels are resolved through WordUtil from the application context.
 */
package com.pelbelia.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pelbelia.common.R;

public class DialogUitl {

    /**
     * 确认/取消对话框
     */
    public static void showSimpleDialog(Context context, final String content, final SimpleCallback callback) {
        // Shown at once; AlertDialog closes itself after the button click whether or not callback
        // is null.
        new AlertDialog.Builder(context)
                .setMessage(content)
                .setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            // The DialogInterface passed to a button listener is the AlertDialog
                            // itself, so the cast to Dialog holds.
                            callback.onConfirmClick((Dialog) dialog, content);
                        }
                    }
                })
                .setNegativeButton(R.string.common_cancel, null)
                .show();
    }

    /**
     * 加载中对话框
     */
    public static Dialog loadingDialog(Context context) {
        // Without text, the label is hidden and only the rest of the layout shows.
        return loadingDialog(context, null);
    }

    /**
     * Returned unshown: the caller must call show() and later dismiss(), because back presses and
     * outside taps cannot close it.
     */
    public static Dialog loadingDialog(Context context, String text) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.common_dialog_loading);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // findViewById finds the label only because setContentView ran first.
        TextView textView = dialog.findViewById(R.id.common_loading_text);
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
        }
        return dialog;
    }

    /**
     * 字符串列表对话框，tag 为所选项的字符串资源 id
     */
    public static void showStringArrayDialog(Context context, Integer[] array, StringArrayDialogCallback callback) {
        showTitleStringArrayDialog(context, array, false, null, callback);
    }

    /**
     * 带标题的字符串列表对话框（第三个参数本界面不用）
     */
    public static void showTitleStringArrayDialog(Context context, final Integer[] array, boolean b, String title, final StringArrayDialogCallback callback) {
        // The array index links each row back to its id, e.g. for {A, B}, tapping row 1 yields the
        // text of B and the id B.
        final String[] items = new String[array.length];
        for (int i = 0; i < array.length; i++) {
            items[i] = WordUtil.getString(array[i]);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            // which is the row index, so items and array must stay in the same
                            // order; the Integer is unboxed to the int tag.
                            callback.onItemClick(items[which], array[which]);
                        }
                    }
                })
                .setNegativeButton(R.string.common_cancel, null);
        // An empty or null title shows no title bar.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.show();
    }

    /**
     * Called only on confirm; cancel never calls it.
     */
    public interface SimpleCallback {
        void onConfirmClick(Dialog dialog, String content);
    }

    /**
     * text is the shown label and tag is the resource id it came from, so callers can branch on
     * the id instead of on translated text.
     */
    public interface StringArrayDialogCallback {
        void onItemClick(String text, int tag);
    }
}
