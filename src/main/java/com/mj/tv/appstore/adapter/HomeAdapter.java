/*
 * Fills a home-screen grid with topic pictures from Config entries, using the item layout passed
 * in as resource. Clicking a cell opens TopicsActivity for that topic's entity id. Each cell's
 * CenterImage gets a focus overlay, a focus zoom picked from the screen size read from preferences
 * at construction, and an image size picked from the layout. Cells in the first gridNumber
 * positions send up-focus to a title view by id. Cells are reused through the view holder, so each
 * bind reapplies the picture, listener and size to the recycled view.
 */
package com.mj.tv.appstore.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.TopicsActivity;
import com.mj.tv.appstore.manager.prefs.SharedPrefsUtil;
import com.mj.tv.appstore.manager.view.CenterImage;
import com.mj.tv.appstore.pojo.Config;
import com.mj.tv.appstore.util.FocusScaleHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * -----首页主题适配器-----
 */

public class HomeAdapter extends BaseAdapter {

    private Context context;
    private List<Config> datas;
    private int titlePosition;
    private int gridNumber;
    private int width;
    private int height;
    /**
     * Item layout id; it must contain the CenterImage with id iv_item_home_image and also selects
     * the image size below.
     */
    private int resource;

    public HomeAdapter(Context context, List<Config> datas, int titlePosition, int gridNumber, int resource) {
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        this.datas = null == datas ? new ArrayList<Config>() : datas;
        this.context = context;
        this.titlePosition = titlePosition;
        this.gridNumber = gridNumber;
        // Screen size is read once here and is 0 if never stored; with both at 0 neither zoom
        // override below applies.
        width = (Integer) SharedPrefsUtil.get(context, "tv_width", 0);
        height = (Integer) SharedPrefsUtil.get(context, "tv_height", 0);
        this.resource = resource;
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
        Viewholder viewholder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(resource, null);
            viewholder = new Viewholder();
            viewholder.ivSmallImage = (CenterImage) convertView.findViewById(R.id.iv_item_home_image);
            convertView.setTag(viewholder);
        } else {
            viewholder = (Viewholder) convertView.getTag();
        }

        final Config config = datas.get(position);

        viewholder.ivSmallImage.setTopImageId(R.drawable.white_light_101);

        Glide.with(context).load(config.getPicture()).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).into(viewholder.ivSmallImage);
        // Base focus zoom is 1.05; the checks below bind a larger factor near 1080p (e.g.
        // 1920x1080 gives 1.1) or near 720p (e.g. 1280x720 gives 1.07).
        FocusScaleHelper.bindFocusScale(viewholder.ivSmallImage, (float) 1.05);

        if ((height < 1200) && (height > 900) && width > 1800) {//强制1080P放大
            FocusScaleHelper.bindFocusScale(viewholder.ivSmallImage, (float) 1.1);
        } else if (width < 1350 && (width > 1100) && (height > 650)) {//强制720P放大
            FocusScaleHelper.bindFocusScale(viewholder.ivSmallImage, (float) 1.07);
        }

        viewholder.ivSmallImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the shared intent field, replaced on every click.
                intent = new Intent(context, TopicsActivity.class);
                intent.putExtra("start_activity_zt_id", config.getEntityId());
                context.startActivity(intent);
                // Build.VERSION.SDK is parsed as a number; above 5 the slide transition is
                // applied, which needs context to be an Activity.
                if (Integer.valueOf(Build.VERSION.SDK) > 5) {
                    ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });

        // Default size is w_272 by h_157, replaced for the 2-image and 4-image layouts; any other
        // layout keeps the default.
        int w = (int) context.getResources().getDimension(R.dimen.w_272);
        int h = (int) context.getResources().getDimension(R.dimen.h_157);
        if (resource == R.layout.item_home_2_image) {
            w = (int) context.getResources().getDimension(R.dimen.w_300);
            h = (int) context.getResources().getDimension(R.dimen.h_495);
        } else if (resource == R.layout.item_home_4_image) {
            w = (int) context.getResources().getDimension(R.dimen.w_282);
            h = (int) context.getResources().getDimension(R.dimen.h_238);
        }
        viewholder.ivSmallImage.setImageWH(w, h);
        viewholder.ivSmallImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Only the first row (positions below gridNumber) points up to the view with id
        // titlePosition + 2184, e.g. 2185 for titlePosition 1.
        if (position < gridNumber) {
            viewholder.ivSmallImage.setNextFocusUpId(titlePosition + 2184);
        }
        return convertView;
    }

    private class Viewholder {
        private CenterImage ivSmallImage;
    }

    /**
     * Last launched intent, written by the click listener of whichever cell was clicked.
     */
    private Intent intent = null;
}
