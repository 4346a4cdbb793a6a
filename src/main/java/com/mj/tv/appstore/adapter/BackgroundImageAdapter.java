/*
 * Shows a list of drawable resource ids as background thumbnails and marks the one saved under
 * APP_BACKGROUND_KEY with a visible shadow layout. Row views are recycled through a holder kept in
 * the view tag.
 */
package com.mj.tv.appstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mj.sdk.net.RequestCodes;
import com.mj.tv.appstore.R;

import java.util.ArrayList;
import java.util.List;

public class BackgroundImageAdapter extends BaseAdapter {
    private Context                    context;
    private List<Integer>              datas;
    /**
     * Overwritten on every getView call, so it refers to the last row bound, not to a particular
     * position.
     */
    BackgroundImageHolder              currentHolder    = null;

    /**
     * 构造方法
     */
    public BackgroundImageAdapter(Context context, List<Integer> datas) {
        this.context = context;
        // A null list is replaced by an empty one, so getCount returns 0 instead of failing.
        this.datas = datas == null ? new ArrayList<Integer>() : datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
        	view = LayoutInflater.from(context).inflate(R.layout.item_backgroup_image, null);
            currentHolder = new BackgroundImageHolder();
            currentHolder.icon = (ImageView) view
                    .findViewById(R.id.iv_item_record_record);
            currentHolder.shadowLayout = (RelativeLayout) view.findViewById(R.id.ll_viewYinying);

            view.setTag(currentHolder);
        } else {
        	currentHolder = (BackgroundImageHolder) view.getTag();
        }

        currentHolder.icon.setImageResource(datas.get(position));

        // Read on each bind, so storing a new value and calling notifyDataSetChanged moves the
        // shadow; the default 0 marks no row unless the list holds 0.
        Object appPosition = com.mj.tv.appstore.manager.prefs.SharedPrefsUtil.get(context,
                RequestCodes.APP_BACKGROUND_KEY, 0);
        // Compared as text, so a stored Integer 5 and a stored String "5" both match the entry 5.
        if (datas.get(position).toString().equals(appPosition.toString())) {
        	currentHolder.shadowLayout.setVisibility(View.VISIBLE);
        } else {
        	currentHolder.shadowLayout.setVisibility(View.GONE);
        }

        return view;
    }
    
    public void highlightPosition(int position){
        // Each pass sets the same currentHolder, so after the loop its shadow is visible only when
        // position is the last index; notifyDataSetChanged then rebinds the rows and getView
        // resets each shadow from the preference.
        for (int i = 0 ;i < datas.size() ; i++) {
            if (position == i) {
            	currentHolder.shadowLayout.setVisibility(View.VISIBLE);
                System.out.println("view is true :" + position);
            } else {
            	currentHolder.shadowLayout.setVisibility(View.GONE);
            }
        }
        notifyDataSetChanged();
    }

    private class BackgroundImageHolder {
        private ImageView icon;
        private RelativeLayout shadowLayout;
    }
}
