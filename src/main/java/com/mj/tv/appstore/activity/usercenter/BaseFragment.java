/*
 * Defers content setup for the user-center fragments until the fragment is both created and
 * visible to the user. onAttach keeps the activity. onCreateView then builds the helpers, inflates
 * the layout once, records the screen metrics and runs lazyLoad. setUserVisibleHint runs lazyLoad
 * again on every visibility change. Subclasses supply the layout id and initContentView, and may
 * override onInvisible. onDestroyView resets the two flags but leaves the inflated view in its
 * field, so later creations reuse it.
 */
package com.mj.tv.appstore.activity.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.manager.prefs.SessionStore;
import com.mj.tv.appstore.manager.prefs.SharedPrefsUtil;
import com.mj.tv.appstore.util.DensityHelper;
import com.mj.tv.appstore.util.UiHelper;

public abstract class BaseFragment extends com.mj.tv.appstore.tvkit.base.fragment.BaseFragment {
    /**
     * Set once the view exists. Until then lazyLoad returns early, so visibility hints that arrive
     * before onCreateView do nothing.
     */
    protected boolean isInit = false;
    /**
     * True once initContentView has run since the view was last created; it only decides whether
     * onInvisible is reported.
     */
    protected boolean hasLoadedData = false;
    private View view;
    protected SessionStore dataManager;
    protected Activity mActivity;
    private Dialog loadingDialog;
    protected DensityHelper helper;
    public int width;
    public int height;
    public float density;
    public int densityDpi;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads mActivity, which onAttach sets before onCreateView in the fragment lifecycle.
        initHelpers();
        // A view inflated earlier is reused when the fragment's view is created again, so
        // subclasses get the same widget instances back.
        if (view == null) {
            view = inflater.inflate(getLayoutId(), container, false);
        }
        // Set before lazyLoad, so initContentView sees width and height on first creation.
        initScreenMetrics();
        isInit = true;
        lazyLoad();
        return view;
    }

    private void initHelpers() {
        helper = new DensityHelper(mActivity);
        dataManager = new SessionStore(mActivity);
    }


    protected abstract int getLayoutId();

    protected abstract void initContentView(View contentView);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    /*可见性变化时触发懒加载*/
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    /*可见时初始化内容，不可见时回调onInvisible*/
    private void lazyLoad() {
        if (!isInit) {
            return;
        }
        // Runs on every change to visible, not only the first, so initContentView must cope with
        // being called repeatedly.
        if (getUserVisibleHint()) {
            initContentView(view);
            hasLoadedData = true;
        } else {
            // onInvisible is reported only for a fragment that has already shown its content.
            if (hasLoadedData) {
                onInvisible();
            }
        }
    }

    protected void onInvisible() {

    }

    protected View getContentView() {
        return view;
    }

    /**
     * Unchecked cast to whatever type the caller assigns to; a mismatch fails with
     * ClassCastException at the call site.
     */
    protected <T extends View> T findViewById(int id) {
        return (T) getContentView().findViewById(id);
    }

    public void showLoading(Activity activity) {
        // Each call creates a new dialog and overwrites the field, so dismissLoading reaches only
        // the latest one.
        loadingDialog = UiHelper.createProgressDialog(activity, getString(R.string.request_data), true);
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Both caches are turned off, so every call fetches the image again.
     */
    public void loadImage(ImageView imageView, Object imagePath) {
        Glide.with(this)
                .load(imagePath)
                .diskCacheStrategy(DiskCacheStrategy.NONE)//禁止磁盘缓存
                .skipMemoryCache(true)//禁止内存缓存
                .into(imageView);
    }

    public void initScreenMetrics() {
        Display mDisplay = mActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        mDisplay.getMetrics(mDisplayMetrics);
        width = mDisplayMetrics.widthPixels;
        height = mDisplayMetrics.heightPixels;
        density = mDisplayMetrics.density;
        densityDpi = mDisplayMetrics.densityDpi;
        // Stored so other screens can read the size; CourseDetailFragment passes these two values
        // on to the video activity.
        SharedPrefsUtil.put(mActivity, "tv_width", width);
        SharedPrefsUtil.put(mActivity, "tv_height", height);
        Log.i("TAG", "width:" + width + ",height:" + height + ",densityDpi:" + densityDpi);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that lazyLoad waits for the next onCreateView; the view field is kept and
        // reused.
        isInit = false;
        hasLoadedData = false;
    }
}
