/*
 * Each card is a plain focusable ImageView sized in code. On bind it loads the entry's picture
 * through Glide with no caching and sets a click that opens TopicsActivity with the entry's id and
 * link rule. Unbinding removes that click, so a recycled card cannot open the entry it showed
 * before.
 */
package com.mj.tv.appstore.c;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.TopicsActivity;
import com.mj.tv.appstore.pojo.Config;

/**
 * A poster card of a home row (HomeV5Fragment): the entry's picture; a click opens its topic.
 * type is the cards per row (11 for a single wide "1X1_" card), row the row index.
 */
public class PosterCardPresenter extends Presenter {
    private final int type;
    private final int row;

    public PosterCardPresenter(int type, int row) {
        this.type = type;
        this.row = row;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        ImageView card = new ImageView(context);
        // The w_1720 width is split evenly among the row's cards, so type 4 gives each card a
        // quarter. Type 11 keeps the full width for the single wide card, and type 0 would divide
        // by zero.
        int width = (int) context.getResources().getDimension(R.dimen.w_1720) / (type == 11 ? 1 : type);
        // The height is the fixed h_268 dimension for every type.
        card.setLayoutParams(new ViewGroup.LayoutParams(width, (int) context.getResources().getDimension(R.dimen.h_268)));
        card.setScaleType(ImageView.ScaleType.FIT_XY);
        card.setFocusable(true);
        card.setBackgroundResource(R.drawable.item_highlight);
        return new ViewHolder(card);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // The bound item must be a Config, or this cast throws.
        final Config config = (Config) item;
        final ImageView card = (ImageView) viewHolder.view;
        Glide.with(card.getContext()).load(config.getPicture())
                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(card);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), TopicsActivity.class);
                intent.putExtra("start_activity_zt_id", config.getEntityId());
                intent.putExtra("otherApkType", config.getLinkrule());
                v.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        // Presenter views are reused, so the old entry's click is cleared here.
        viewHolder.view.setOnClickListener(null);
    }
}
