package com.telvovan.support.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovan.R;

/**
 * 对话框工具
 */
public class DialogUtil {

    /**
     * 确认对话框中“确定”被点击后的回调。对话框由回调方关闭
     */
    public interface IDialogSureTouchAfterListener {
        /**
         * @param dialog  当前对话框
         * @param content 对话框显示的文字，即 showDialog 的第一个参数
         */
        void onDialogSureTouchAfter(AlertDialog dialog, String content);
    }

    /**
     * 创建（不显示）一个自定义内容的对话框。标题和按钮文字为空时不设置，按钮点击交给 listener
     *
     * @param title    标题
     * @param view     内容 View
     * @param positive 确定按钮文字
     * @param neutral  中间按钮文字
     * @param negative 取消按钮文字
     */
    public static AlertDialog dialogCustom(Context context, String title, View view, String positive,
            String neutral, String negative, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (view != null) {
            builder.setView(view);
        }
        if (!TextUtils.isEmpty(positive)) {
            builder.setPositiveButton(positive, listener);
        }
        if (!TextUtils.isEmpty(neutral)) {
            builder.setNeutralButton(neutral, listener);
        }
        if (!TextUtils.isEmpty(negative)) {
            builder.setNegativeButton(negative, listener);
        }
        return builder.create();
    }

    /**
     * 显示“确定/取消”对话框。取消只关闭对话框，确定回调 listener
     *
     * @param content 提示文字，回调时原样带回
     */
    public static void showDialog(final String content, Context context, final IDialogSureTouchAfterListener listener) {
        LinearLayout layout_dialog = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_ok_cancel_dialog, null);

        ((TextView) layout_dialog.findViewById(R.id.tv_dialog_content)).setText(content);

        TextView tv_submit = (TextView) layout_dialog.findViewById(R.id.tv_ok);
        tv_submit.setText(R.string.string_determine);

        final AlertDialog dialog = dialogCustom(context, "", layout_dialog, "", "", "", null);

        tv_submit.setOnClickListener(view -> {
            if (listener != null) {
                listener.onDialogSureTouchAfter(dialog, content);
            }
        });
        layout_dialog.findViewById(R.id.tv_cancel).setOnClickListener(view -> dialog.dismiss());

        dialog.setView(layout_dialog, 0, 0, 0, 0);
        dialog.show();
    }
}
