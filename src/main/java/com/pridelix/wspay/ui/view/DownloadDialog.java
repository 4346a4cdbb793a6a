/*
 * Shows a download progress bar and a tip line in a half-transparent dialog. The content view is
 * set in the constructor, so setProgress and setTip work before show(). An optional handler is
 * told when the user backs out.
 */
package com.pridelix.wspay.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pridelix.wspay.R;

public class DownloadDialog extends Dialog {

    private Context context;
    private ProgressBar progressBar;// 进度条
    private TextView tipText;// 提示text
    private Handler handler;

    public DownloadDialog(Context context) {
        super(context, R.style.dialog_half_transparent);
        this.context = context;
        initView();
    }

    private void initView() {
        View v = LayoutInflater.from(context).inflate(
                R.layout.dialog_download, null);

        progressBar = (ProgressBar) v.findViewById(R.id.pb_download);
        tipText = (TextView) v.findViewById(R.id.tv_download_tip);
        setContentView(v);
    }

    /**
     * 设置进度
     */
    public void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * 设置提示文字
     */
    public void setTip(String tip) {
        tipText.setText(tip);
    }

    @Override
    public void onBackPressed() {
        // Default back handling dismisses the dialog first; then, only if a handler was set, a
        // message with what 103 is sent to it.
        super.onBackPressed();
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = 103;
            handler.sendMessage(msg);
        }
    }
}
