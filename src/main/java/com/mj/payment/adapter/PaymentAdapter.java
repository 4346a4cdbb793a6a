/*
 * Feeds a list or grid with one row per map in the given list; each row is inflated from the
 * supplied layout and shows a picture loaded from that item's bigPic URL. Rows are built again on
 * every getView call, and item data is read straight from the list.
 */
package com.mj.payment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.mj.payment.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @desc: 产品适配器
 */
@SuppressLint("SetJavaScriptEnabled")
public class PaymentAdapter extends BaseAdapter {

    private Context context;
    private List<HashMap<String, Object>> items;
    private Integer layoutId;
    private String paymentType;// 支付类型

    public PaymentAdapter(Context context, List<HashMap<String, Object>> items, Integer layoutId, String paymentType) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        this.items = items == null ? new ArrayList<HashMap<String, Object>>() : items;
        this.layoutId = layoutId;
        this.paymentType = paymentType;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates a new row on each call instead of reusing view; layoutId must be non-null
        // because it is unboxed here.
        view = LayoutInflater.from(context).inflate(layoutId, null);

        PaymentViewHolder wpViewHolder = new PaymentViewHolder();
        wpViewHolder.productImage = view.findViewById(R.id.iv_item_product);
        wpViewHolder.wxQrImage = view.findViewById(R.id.payment_item_porduct_wxqr_iv);
        wpViewHolder.itemLayout = view.findViewById(R.id.payment_item_llayout);
        wpViewHolder.productWebView = view.findViewById(R.id.payment_item_product_wv);
        wpViewHolder.paymentIcon = view.findViewById(R.id.payment_item_porduct_iv_payment_icon);

        // Fixes which view receives focus when the D-pad moves up from the picture.
        wpViewHolder.productImage.setNextFocusUpId(2184);//设置ImageView聚焦跳转
        wpViewHolder.itemLayout.setVisibility(View.GONE);
        // Each item needs a bigPic value, since toString is called on it; both disk and memory
        // caching are off, so the picture is fetched again whenever the row is built.
        Glide.with(context) //使用Glide框架加载网络图片
                .load(items.get(i).get("bigPic").toString())
                .diskCacheStrategy(DiskCacheStrategy.NONE)//不做磁盘缓存
                .skipMemoryCache(true)//设置跳过内存缓存
                .into(wpViewHolder.productImage);

        return view;
    }



    private class PaymentViewHolder {
        private ImageView productImage;
        private ImageView wxQrImage;
        private LinearLayout itemLayout;
        private WebView productWebView;
        private ImageView paymentIcon;
    }
}
