/*
 * Hosts the mixed payment screen. onCreate reads the order entity, the caller's package name and a
 * debug flag from the intent, then fills the header with the product name, the styled price and
 * the app icon. initViews builds the tabs from the order-create result: a test order gets a single
 * free tab on a "test" SCAN channel, while other orders keep only their CLICK and SCAN channels
 * and preselect the default one. showPayMode keeps one fragment per channel type and shows one
 * while hiding the last, and tab positions index into the filtered channels list. The back key and
 * the cancel button both open a dialog that cancels the order's pay listeners and the order, then
 * finishes.
 */
package com.pridelix.wspay.ui.pay;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridelix.wspay.R;
import com.pridelix.wspay.model.util.Logger;
import com.pridelix.wspay.model.net.ResultCallback;
import com.pridelix.wspay.model.order.OrderCreateEntity;
import com.pridelix.wspay.model.order.OrderCreateRevalEntity;
import com.pridelix.wspay.model.order.OrderInfo;
import com.pridelix.wspay.model.order.PayController;
import com.pridelix.wspay.ui.view.SlideTab;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 描述：混合支付界面
 */
public class PayMixActivity extends FragmentActivity implements View.OnClickListener, SlideTab.OnTabChangeListener {
    private Context context;
    /**
     * Order details from the "entity" intent extra; they supply the header text and the app key
     * handed to each fragment.
     */
    private OrderCreateEntity payEntity;

    private SlideTab slideTab;
    private TextView payNameText;
    private TextView payMoneyText;
    private TextView versionText;
    private ImageView payIcon;
    private Button cancelButton;

    private String thirdPackageName;
    /**
     * The filtered channel list whose indexes line up with the tab positions; it is only set for
     * orders that are not test orders.
     */
    private List<OrderCreateRevalEntity.Channel> channels;
    private OrderCreateRevalEntity orderCreateResult;

    /**
     * Keyed by channel type, so each channel's fragment is created once and reused when its tab is
     * chosen again.
     */
    private Map<String, Fragment> fragments = new HashMap<>();     // 记录Fragment
    /**
     * The fragment currently shown; it is hidden when another channel is chosen.
     */
    private Fragment currentFragment;

    /**
     * Holds the order code that the cancel dialog uses to cancel the order.
     */
    private OrderInfo orderInfo;

    private FillPageView fillPageView;

    private boolean debug = false;     // 是否开启调试模式


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_mix);
        // When the activity is recreated from saved state, it closes instead of rebuilding the
        // payment screen.
        if (savedInstanceState != null && fragments.size() == 0) {
            finish();
            return;
        }
        context = this;
        payEntity = (OrderCreateEntity) getIntent().getSerializableExtra("entity");
        thirdPackageName = getIntent().getStringExtra("thirdPackageName");
        debug = getIntent().getBooleanExtra("isDebug", false);
        initViews();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the activity does not close on its own; the cancel dialog decides
        // instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCancelDialog();
            return true;
        }
        // Up moves focus to the tab bar, and the key is still passed on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            slideTab.requestFocus(View.FOCUS_UP, null);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every window focus change, gaining or losing.
        cancelButton.setFocusable(true);
    }

    private void initViews() {
        slideTab = (SlideTab) findViewById(R.id.tab_view);
        slideTab.setOnTabChangeListener(this);
        slideTab.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        slideTab.setFocusable(true);            // 自动让TAB获取焦点
        slideTab.requestFocus();

        payNameText = (TextView) findViewById(R.id.tv_pop_pay_name);
        payMoneyText = (TextView) findViewById(R.id.tv_pop_pay_money);
        versionText = (TextView) findViewById(R.id.tv_version);
        versionText.setText("v3.0.0");
        cancelButton = (Button) findViewById(R.id.btn_pop_pay_cancel);
        cancelButton.setOnClickListener(this);
        payIcon = (ImageView) findViewById(R.id.iv_pay_icon);

        fillPageView = (FillPageView) findViewById(R.id.fillPageView_pay_mode_apli);
        fillPageView.setVisibility(View.VISIBLE);   // 下面逻辑执行前先显示蒙层，等逻辑结束后再设置gone

        // With no entity the header keeps its layout defaults and no icon is loaded.
        if (payEntity != null) {
            payNameText.setText(payEntity.getProName());
            payMoneyText.setText(payEntity.getPrice());
            loadAppIcon(thirdPackageName);
            String moneyText = payEntity.getPrice() + "元";
            SpannableString textSpannable = new SpannableString(moneyText);
            // Only the "元" suffix is drawn at size 27, and only the number is coloured. For
            // example, price "9.90" gives "9.90元": [4,5) is size 27 and [0,4) is coloured.
            textSpannable.setSpan(new AbsoluteSizeSpan(27), payEntity.getPrice().length(), moneyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.pay_txt_price)), 0, payEntity.getPrice().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            payMoneyText.setText(textSpannable);
        }

        // The order-create result from the intent; its order code seeds orderInfo and is passed to
        // each fragment.
        orderCreateResult = (OrderCreateRevalEntity) getIntent().getSerializableExtra("OrderCreateResEntity");
        orderInfo = new OrderInfo();
        orderInfo.setOrderCode(orderCreateResult.getOrderCode());
        Logger.verbose("PayMixActivity", "--------------" + orderInfo.toString());
        List<String> tabList = new LinkedList<>();

        String payChannelType = "";
        String payReqType = "";
        int defaulCheckedIndex = 0;
        // "1" marks a test order, which gets one tab, channel type "test" and the scan fragment.
        if ("1".equals(orderCreateResult.getIsTest())) {    // 测试订单
            tabList.add("全额免单");
            payChannelType = "test";
            payReqType = "SCAN";
        } else {
            // If no kept channel matches the default type, defaulCheckedIndex stays 0 and the
            // first tab is selected.
            payChannelType = orderCreateResult.getDefaultChannelType();  // 获取默认的渠道
            Iterator<OrderCreateRevalEntity.Channel> iterator = orderCreateResult.getChannels().iterator();
            int count = 0;
            while (iterator.hasNext()) {
                OrderCreateRevalEntity.Channel item = iterator.next();
                // Only CLICK and SCAN channels get a tab. Other types are dropped from the list, so
                // tab positions match list indexes.
                if (!"CLICK".equals(item.getPayReqType()) && !"SCAN".equals(item.getPayReqType())) {     // 直接去掉不支持的支付方式
                    iterator.remove();
                    continue;
                } else {
                    tabList.add(item.getChannelTypeShowName());
                    // count is the position in the filtered list. For example, channels [SCAN a,
                    // other b, CLICK c] with default c: b is removed, c gets index 1, and there
                    // are two tabs.
                    if (payChannelType.equals(item.getChannelType())) {
                        defaulCheckedIndex = count;
                    }
                    count++;
                }
            }
            channels = orderCreateResult.getChannels();
            // Read from the filtered list at the default index; if filtering left no channels,
            // get(0) throws.
            payReqType = orderCreateResult.getChannels().get(defaulCheckedIndex).getPayReqType();
        }

        // 显示Fragment
        showPayMode(payChannelType, payReqType);

        Logger.info("PayMixActivity", "-createOrder-onJsonSuccess-index = " + defaulCheckedIndex);
        slideTab.setTabs(tabList, defaulCheckedIndex);

        fillPageView.setVisibility(View.GONE);      // 设置数据完成后去掉蒙层
    }

    @Override
    public void onTabSelected(int position) {
        Logger.info("PayMixActivity", "onTabChange index = " + position);
        // The tab position is used directly as an index into the filtered channels.
        selectChannel(position, channels);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_pop_pay_cancel) {   // 返回
            showCancelDialog();
        }
    }

    // 显示不同的支付方式, 主要包括扫码支付、点击支付
    private void showPayMode(String channelType, String channelPayReqType) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = fragments.get(channelType);
        if (fragment == null) {
            // The request type chooses the page: SCAN opens the scan fragment, which also receives
            // the test-order flag, and CLICK opens ClickPayFragment.
            switch (channelPayReqType) {
                case "SCAN":    // 扫码支付
                    fragment = PayModeFragment.newInstance(channelType, payEntity.getAppKey(), "1".equals(orderCreateResult.getIsTest()), orderCreateResult.getOrderCode());
                    break;
                case "CLICK":   // 点击支付(广电支付)
                    fragment = ClickPayFragment.newInstance(channelType, payEntity.getAppKey(), orderCreateResult.getOrderCode());
                    break;
                default:
                    break;
            }
            // A new fragment is added to the view_pager container without a tag and recorded in
            // the map under its channel type.
            transaction.add(R.id.view_pager, fragment, null);
            fragments.put(channelType, fragment);
        }
        //隐藏上一个Fragment
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        currentFragment = fragment;
        transaction.show(currentFragment);
        // Commits even after the state has been saved, without throwing; a commit made then may
        // not survive the activity being recreated.
        transaction.commitAllowingStateLoss();
    }

    // 切换选择不同的渠道
    private void selectChannel(int index, List<OrderCreateRevalEntity.Channel> channels) {
        showPayMode(channels.get(index).getChannelType(), channels.get(index).getPayReqType());
    }

    // 加载第三方应用的图标
    private void loadAppIcon(String packageName) {
        try {
            PackageManager pm = this.getPackageManager();
            PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            Drawable icon = info.applicationInfo.loadIcon(pm);
            payIcon.setImageDrawable(icon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    // 显示放弃支付确认对话框
    private void showCancelDialog() {
        final PayCancelDialog dialog = new PayCancelDialog(this);
        //设置显示内容
        dialog.getTitleView().setText("是否放弃本次支付？");
        dialog.getCancelButton().setText("取消");
        dialog.getOkButton().setText("确定");

        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 取消订单
                if (orderInfo != null && !TextUtils.isEmpty(orderInfo.getOrderCode())) {
                    PayController.cancelPayListeners(orderInfo.getOrderCode());
                    PayController.cancelOrder(context, orderInfo.getOrderCode(), new ResultCallback<String>() {
                        @Override
                        public void onSuccess(String result) {

                        }

                        @Override
                        public void onError(int code, Exception e) {

                        }
                    });
                } else {
                    PayController.cancelPayListeners("");
                }
                // Finishes straight away, without waiting for the cancel request to return.
                PayMixActivity.this.finish();
            }
        });
        dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
