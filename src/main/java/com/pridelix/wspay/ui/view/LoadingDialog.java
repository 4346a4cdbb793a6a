/*
 * Shows a loading indicator with an optional text line in a fully transparent dialog. Every
 * constructor first runs initView, which sets the widget_load content and finds the text view. The
 * hasText and text variants can therefore change that view straight away.
 */
package com.pridelix.wspay.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pridelix.wspay.R;

public class LoadingDialog extends Dialog {

    private TextView loadingText;

    public LoadingDialog(Context context) {
        super(context, R.style.dialog_all_transparent);
        initView();
    }

    public LoadingDialog(Context context, boolean hasText) {
        super(context, R.style.dialog_all_transparent);
        initView();
        if (!hasText) {
            loadingText.setVisibility(View.GONE);
        }
    }

    public LoadingDialog(Context context, String text) {
        super(context, R.style.dialog_all_transparent);
        initView();
        loadingText.setText(text);
    }

    private void initView() {
        setContentView(R.layout.widget_load);
        loadingText = (TextView) findViewById(R.id.tv_load_info);
    }

    public void setMessage(String text) {
        loadingText.setText(text);
    }

    /**
     * true shows the text, false removes it from layout with GONE.
     */
    public void setTextVisible(boolean isVisible) {
        loadingText
                .setVisibility(isVisible ? View.VISIBLE
                        : View.GONE);
    }
}
