/*
 * Base for the app's fragments: it gives subclasses the attached Activity and a
 * SharedPreferencesManager once onCreateView runs, a progress dialog that showDialog opens and
 * canelDialog closes, and Glide image loading tied to the fragment's lifecycle.
 */
package com.mj.tv.appstore.activity.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.manager.sharePer.SharedPreferencesManager;
import com.mj.tv.appstore.util.UiHelper;

public abstract class BaseFragment extends Fragment {
    /**
     * Evaluated at construction, before the fragment is attached, so it is null until onCreateView
     * assigns it.
     */
    public Activity context = getActivity();
    public int width ;
    public int height;
    public SharedPreferencesManager preferencesManager;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses that override onCreateView get context and preferencesManager set only by
        // calling this method.
        context = getActivity();
        preferencesManager = new SharedPreferencesManager(context);
        return super.onCreateView(inflater,container,savedInstanceState);
    }

    private Dialog dialog;
    public void showDialog(Activity activity) {
        // Each call replaces the stored dialog, so canelDialog can reach only the one opened last.
        dialog = UiHelper.createProgressDialog(activity, getString(R.string.request_data),true);
        dialog.show();
    }
    public void canelDialog() {
        // Calling this before showDialog, or after the dialog has closed, does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void initGlideImage(ImageView ivImage, Object obj) {
        Glide.with(this)
                .load(obj)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .into(ivImage);
    }
}
