/*
 * List adapter that builds one row per map in the given list from the supplied layout and loads a
 * picture URL from the item into the product image. When the payment type contains MJ_, the same
 * URL is also loaded into a second image in that row.
 */
package com.mj.payment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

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
public class ProductAdapter extends BaseAdapter {

    private Context context;
    private List<HashMap<String, Object>> items;
    private Integer layoutId;
    private String paymentType;// 支付类型

    public ProductAdapter(Context context, List<HashMap<String, Object>> items, Integer layoutId, String paymentType) {
        this.context = context;
        // A null list is replaced by an empty one, so getCount returns 0.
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
        return 0;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Each call inflates a new row and ignores the recycled view.
        view = LayoutInflater.from(context).inflate(layoutId, null);
        ProductViewHolder pViewHolder = new ProductViewHolder();
        pViewHolder.productImage = view.findViewById(R.id.iv_item_product);
        // Same focus-up target as the rows built by PaymentAdapter.
        pViewHolder.productImage.setNextFocusUpId(2184);//设置ImageView聚焦跳转
        // PaymentActivity puts each picture under the key ""
        Glide.with(context) //使用Glide框架加载网络图片
                .load(items.get(i).get("").toString())
                .diskCacheStrategy(DiskCacheStrategy.NONE)//不做磁盘缓存
                .skipMemoryCache(true)//设置跳过内存缓存
                .into(pViewHolder.productImage);

        // 一码通的二维码
        if(paymentType.contains("MJ_")){
            // Reached only when paymentType contains MJ_; paymentType must be non-null here
            // because contains is called on it, and the layout must hold this view.
            pViewHolder.oneQrImage = view.findViewById(R.id.iv_item_product_mj_oneQR_IV);
            Glide.with(context)
                    .load(items.get(i).get("").toString())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)//不做磁盘缓存
                    .skipMemoryCache(true)//设置跳过内存缓存
                    .into(pViewHolder.oneQrImage);
        }
        return view;
    }
    /**
     * Holds the row's views for the current call only; it is never attached to the row.
     */
    private class ProductViewHolder {
        private ImageView productImage;
        private ImageView oneQrImage;
    }
}
