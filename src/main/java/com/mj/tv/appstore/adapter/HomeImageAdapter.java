/*
 * Fills home-screen tiles from Config entries, each loaded by Glide into a CenterImage and opening
 * TopicsActivity with the entry's entity id when clicked. The caller picks the item layout, which
 * also decides the size passed to setImageWH. The focus zoom depends on the screen size read from
 * preferences once in the constructor.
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
import com.mj.sdk.net.RequestCodes;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.TopicsActivity;
import com.mj.tv.appstore.manager.prefs.SharedPrefsUtil;
import com.mj.tv.appstore.manager.view.CenterImage;
import com.mj.tv.appstore.pojo.Config;
import com.mj.tv.appstore.util.FocusScaleHelper;

import java.util.ArrayList;
import java.util.List;

public class HomeImageAdapter extends BaseAdapter{
	private Context            context;
	private List<Config>       datas;
	private int resource;
	private int focusBaseId;
	private int columnCount;
	private int width;
	private int height;
	
	private Intent intent;
	
	public HomeImageAdapter(Context context, List<Config> datas, int focusBaseId, int columnCount, int resource){
		this.datas = datas ==null ? new ArrayList<Config> (): datas;
		this.context = context;
		this.focusBaseId = focusBaseId;
		this.columnCount = columnCount;
		// Screen width and height stored under tv_width and tv_height, or 0 when absent; with 0,
		// only the 1.05 zoom is bound.
		this.width = (Integer) SharedPrefsUtil.get(context, "tv_width", 0);
        this.height = (Integer) SharedPrefsUtil.get(context, "tv_height", 0);
		this.resource = resource;
	}

	@Override
	public int getCount() {
		return datas.size();
	}
	@Override
	public Object getItem(int arg0) {
		return datas.get(arg0);
	}
	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		android.view.View.OnClickListener listener = null;
		HomeImageHolder holder = null;
		// Recycled views reuse their holder from the tag; new ones inflate the caller's layout
		// resource.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(resource, null);
			holder = new HomeImageHolder();
			holder.image = (CenterImage) convertView
					.findViewById(R.id.iv_item_home_image);
			convertView.setTag(holder);
		} else {
			holder = (HomeImageHolder) convertView.getTag();
		}

		final Config config = datas.get(position);

		holder.image.setTopImageId(R.drawable.white_light_101);

        Glide.with(context).load(config.getPicture()).diskCacheStrategy(DiskCacheStrategy.SOURCE).skipMemoryCache(true).into(holder.image);
        FocusScaleHelper.bindFocusScale(holder.image, 1.05F);

        // Example: 1920 x 1080 passes the first test and binds 1.1 after 1.05, 1280 x 720 passes
        // the second and binds 1.07, and any other size gets only 1.05.
        if(height < 1200 && height > 900 && width > 1800){
            FocusScaleHelper.bindFocusScale(holder.image, 1.1F);
        }else if (width < 1350 && width > 1100 && height > 650) {
            FocusScaleHelper.bindFocusScale(holder.image, 1.07F);
        }

		listener = new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The intent field is replaced on each click and holds the one launched last.
				intent = new Intent(context, TopicsActivity.class);
				intent.putExtra(RequestCodes.START_ZT_ID_KEY, config.getEntityId());
				context.startActivity(intent);
				if (Integer.valueOf(Build.VERSION.SDK) > 5) {
					((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		};
		// Tile size defaults to the w_272 and h_157 dimensions, with other pairs for the two-image
		// and four-image layouts.
		int w = (int) context.getResources().getDimension(R.dimen.w_272);
		int h = (int) context.getResources().getDimension(R.dimen.h_157);
		if (resource == R.layout.item_home_2_image) {
			w = (int) context.getResources().getDimension(R.dimen.w_300);
			h = (int) context.getResources().getDimension(R.dimen.h_495);
		} else if (resource == R.layout.item_home_4_image) {
			w = (int) context.getResources().getDimension(R.dimen.w_282);
			h = (int) context.getResources().getDimension(R.dimen.h_238);
		}

		holder.image.setImageWH(w, h);
		holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		holder.image.setOnClickListener(listener);
		// Positions 0 to columnCount - 1 send focus up to the view id focusBaseId + 2184.
		if (position < columnCount) {
			holder.image.setNextFocusUpId(focusBaseId + 2184);
		}

		return convertView;
	}

	private class HomeImageHolder {
		private CenterImage image;
	}
}
