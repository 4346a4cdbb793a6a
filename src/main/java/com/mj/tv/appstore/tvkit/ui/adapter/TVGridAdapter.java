/*
 * Adapter for a grid of Config entries: getView inflates or reuses a cell that has an upper and a
 * lower image, keeps their lookups in a DataTag holder set as the view tag, and loads the entry's
 * picture with Glide into one of the two slots, chosen by position.
 */
package com.mj.tv.appstore.tvkit.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.pojo.Config;

import java.util.List;

public class TVGridAdapter extends BaseAdapter {

    LayoutInflater in = null;
    List<com.mj.tv.appstore.pojo.Config> datas;
    Context context;

    /**
     * 设置焦点变换监听器
     */
    View.OnFocusChangeListener mOnFocusChangeListener;

    public TVGridAdapter(Context context, List<com.mj.tv.appstore.pojo.Config> datas, View.OnFocusChangeListener listener) {
        this.context = context;
        in = LayoutInflater.from(context);
        this.mOnFocusChangeListener = listener;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DataTag _tag;
        if (convertView == null) {
            convertView = in.inflate(R.layout.tv_fragment_grid_item, null);
            _tag = new DataTag();
            _tag.mUpIV = (ImageView) convertView
                    .findViewById(R.id.tv_fragment_grid_item_up_iv);
            _tag.mDownIV = (ImageView) convertView
                    .findViewById(R.id.tv_fragment_grid_item_down_iv);
            // Storing the holder as the tag lets a recycled convertView skip both findViewById
            // calls on later binds.
            convertView.setTag(_tag);
        } else {
            _tag = (DataTag) convertView.getTag();
        }
        com.mj.tv.appstore.pojo.Config config = datas.get(position);
        // Odd positions fill the upper image and even ones the lower: position 3 goes to mUpIV,
        // position 4 to mDownIV.
        if (position % 2 != 0) {
            // DiskCacheStrategy.ALL keeps both the source and the transformed image on disk, and
            // skipMemoryCache(false) leaves the memory cache in use.
            Glide
                    .with(context)
                    .load(config.getPicture())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false)
                    .into(_tag.mUpIV);
        } else {
            Glide
                    .with(context)
                    .load(config.getPicture())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false)
                    .into(_tag.mDownIV);
        }
        return convertView;
    }

    /**
     * View holder, so each cell looks up its two image views only when it is first inflated.
     */
    public static class DataTag {
        public ImageView mUpIV;
        public ImageView mDownIV;
    }
}
