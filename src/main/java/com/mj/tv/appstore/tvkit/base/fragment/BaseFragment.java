/*
 * Base for the app's pager fragments: it captures the host activity in onCreate, builds a
 * SessionStore from it each time the view is created, and carries a tag and a title that both
 * default to the simple class name. When clip-children handling is switched off, visibility
 * changes toggle child clipping on the root view and raise it above its siblings.
 */
package com.mj.tv.appstore.tvkit.base.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mj.tv.appstore.manager.prefs.SessionStore;
import com.mj.tv.appstore.tvkit.net.Logger;

public abstract class BaseFragment extends Fragment {

    /**
     * getActivity() returns null while the fragment is being constructed, so this field stays null
     * until onCreate assigns it.
     */
    public Activity activity = this.getActivity();
    /**
     * 为false时，页面可见时取消子View裁剪并置于最前
     */
    private boolean clipChildren = Boolean.TRUE;
    private String tag = this.getClass().getSimpleName();
    private String title = this.getClass().getSimpleName();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {

        this.title = title;
    }

    public SessionStore pageManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built from the activity captured in onCreate; the base onCreateView returns no view, so
        // subclasses must supply their own layout.
        pageManager = new SessionStore(activity);
        return super.onCreateView(inflater, container, savedInstanceState);
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public String getPageTag() {
        return tag;
    }

    public void setTag(String tag) {

        this.tag = tag;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.i(this.getTitle(), "setUserVisibleHint()-->" + isVisibleToUser);
        // With clipChildren true, the default, this method only logs the visibility change.
        if (!clipChildren) {
            View view = getView();
            if (view != null) {
                // When shown, children may draw outside the root's bounds and the root moves to
                // the top of its parent's drawing order; when hidden, clipping is restored.
                if (isVisibleToUser) {
                    if (ViewGroup.class.isInstance(view)) {
                        ((ViewGroup) view).setClipChildren(false);
                    }
                    view.bringToFront();
                } else {
                    if (ViewGroup.class.isInstance(view)) {
                        ((ViewGroup) view).setClipChildren(true);
                    }
                }
            }
        }

    }

    public boolean isClipChildren() {
        return this.clipChildren;
    }

    public void setClipChildren(boolean clipChildren) {
        this.clipChildren = clipChildren;
    }

}
