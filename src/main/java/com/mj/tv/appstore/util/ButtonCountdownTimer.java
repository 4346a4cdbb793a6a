/*
 * Runs a countdown on a button. Each tick disables the button, greys its background and shows the
 * remaining whole seconds in red. On finish it restores the label, the clickability and the focus
 * background. Callers construct it with the total time and the tick interval and then call
 * start().
 */
package com.mj.tv.appstore.util;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

import com.mj.tv.appstore.R;

/**
 * Description: 按钮倒计时
 */
public class ButtonCountdownTimer extends CountDownTimer {
    private Button button;

    public ButtonCountdownTimer(Button button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setClickable(false);//设置不可点击
        // Integer division truncates, so 5400 ms left shows "5s".
        button.setText(millisUntilFinished/1000 + "s");//设置倒计时时间
        button.setBackgroundResource(R.drawable.dialog_bind_phone_code_gray_bg);
        SpannableString spannableString = new SpannableString(button.getText().toString());  //获取按钮上的文字
        ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
        // The red span covers the label only when it is two or three characters long, as with "9s"
        // or "59s"; longer text stays uncoloured.
        if (button.getText().toString().length()==2) {
            spannableString.setSpan(span, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (button.getText().toString().length()==3){
            spannableString.setSpan(span, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        }
        button.setText(spannableString);
    }

    @Override
    public void onFinish() {
        button.setText("重新获取");
        button.setClickable(true);//重新获得点击
        button.setBackgroundResource(R.drawable.dialog_bind_phone_code_focus_bg);
    }
}
