/*
 * Grid adapter that shows one Config picture per cell and reuses inflated cells through a
 * ViewHolder stored in the view's tag. Each cell has an upper and a lower ImageView: the picture
 * goes into one of them according to the position, and the other is cleared.
 */
package com.mj.tv.appstore.tvkit.d.adapter;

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

public class GridAdapter extends BaseAdapter {
    LayoutInflater inflater = null;
    View.OnFocusChangeListener focusListener = null;
    Context context = null;
    List<Config> datas;

    public GridAdapter(Context context, List<Config> datas,
                       View.OnFocusChangeListener focusListener) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.focusListener = focusListener;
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
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new cell is inflated only when no recycled view is passed in; otherwise the holder
        // saved in its tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tv_fragment_grid_item, null);
            holder = new ViewHolder();
            holder.upImage= (ImageView) convertView.findViewById(R.id.tv_fragment_grid_item_up_iv);
            holder.downImage= (ImageView) convertView.findViewById(R.id.tv_fragment_grid_item_down_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Config config = datas.get(position);
        //设置图片
        if(position%2!=0){
            // Odd positions use the upper image and even positions the lower one: position 3 gives
            // 3 % 2 = 1, so upImage; position 0 gives 0, so downImage. Loading null into the other
            // view clears any picture left from a recycled cell, and with disk and memory caching
            // both off, each bind fetches the picture again.
            Glide.with(context).load(config.getPicture()).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache( true).into(holder.upImage);
            Glide.with(context).load((String) null).into(holder.downImage);
        }else{
            Glide.with(context).load(config.getPicture()).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache( true).into(holder.downImage);
            Glide.with(context).load((String) null).into(holder.upImage);
        }

        return convertView;
    }

    public static class ViewHolder {
        public ImageView upImage;
        public ImageView downImage;
    }
}
