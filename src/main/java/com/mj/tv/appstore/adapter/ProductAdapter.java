/*
 * Shows one picture per row from a list of picture addresses, loading each into the row's image
 * with Glide. Rows are inflated only when no recycled view is offered, and each item's id is its
 * position.
 */
package com.mj.tv.appstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mj.tv.appstore.R;

import java.util.List;

/**
 * The user centre's product posters, one picture address each.
 */
public class ProductAdapter extends BaseAdapter {
    private Context context;
    private List<String> pictures;

    public ProductAdapter(Context context, List<String> pictures) {
        this.context = context;
        // The list is kept by reference, so a null list makes getCount throw, and later changes to
        // it show after notifyDataSetChanged.
        this.pictures = pictures;
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public Object getItem(int position) {
        return pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only its picture is replaced, so every row must come from
        // item_product and hold the iv_item_product image.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_product, parent, false);
        }
        Glide.with(context).load(pictures.get(position))
                .into((ImageView) convertView.findViewById(R.id.iv_item_product));
        return convertView;
    }
}
