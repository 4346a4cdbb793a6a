/*
 * Supplies a list view with one row per product map: each row is inflated from the layout resource
 * given to the constructor, its payment panel is hidden, and the picture named by the map's
 * "bigPic" entry is loaded into the product image through Glide. The list and layout id are fixed
 * at construction, and the adapter only reads the list, never changes it.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mj.payment.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 支付的适配器
 */
@SuppressLint("SetJavaScriptEnabled")
public class ProductAdapter2 extends BaseAdapter{

	private Context context;
	private String apkType;
	private List<HashMap<String, Object>> listData;
	private Integer resource;

	public ProductAdapter2(Context context,List<HashMap<String, Object>> listData,
			Integer resource, String apkType) {
		this.context = context;
		// A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
		this.listData = (listData == null ? new ArrayList<HashMap<String, Object>>() : listData);
		this.resource = resource;
		this.apkType = apkType;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and any recycled convertView is discarded; with a
		// null parent, the layout root's own layout parameters are not applied.
		convertView = LayoutInflater.from(context).inflate(resource, null);
		Viewholder viewholder = new Viewholder();
		viewholder.productImage = (ImageView) convertView.findViewById(R.id.iv_item_product);
		viewholder.wxQRIV = (ImageView) convertView.findViewById(R.id.payment_item_porduct_wxqr_iv);
		viewholder.paymentLlayout = (LinearLayout) convertView.findViewById(R.id.payment_item_llayout);
		viewholder.ivZhifubao = (WebView) convertView.findViewById(R.id.payment_item_product_wv);
		viewholder.paymentIconIv = (ImageView) convertView.findViewById(R.id.payment_item_porduct_iv_payment_icon);
		viewholder.productImage.setNextFocusUpId(2184);// 向上移动焦点时的目标控件id
		viewholder.paymentLlayout.setVisibility(View.GONE);
		// toString is called on the "bigPic" value, so each map needs a non-null entry under that
		// key or the row throws; the ALL strategy keeps both source and decoded images on disk,
		// and memory caching stays on.
		Glide.with(context).load(listData.get(position).get("bigPic").toString()).
			diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).into(viewholder.productImage);
		return convertView;
	}

	/**
	 * Holds the row's looked-up views; a new one is made on each getView call and it is not
	 * attached to the row as a tag.
	 */
	private class Viewholder {
		private ImageView productImage,wxQRIV,paymentIconIv;
		private LinearLayout paymentLlayout;
		private WebView ivZhifubao;
	}

}
