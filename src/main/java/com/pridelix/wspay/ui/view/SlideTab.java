/*
 * A focus-driven tab strip: a RadioGroup of tabs, at most three across the width, with an
 * indicator bar under the focused tab. setTabs builds the tabs once the view is measured. Each
 * tab's focus listener checks it, scrolls the group or moves the indicator, and reports index
 * changes. The focus overrides use selectedIndex to pick neighbouring tabs, since each tab's view
 * id equals its index.
 */
package com.pridelix.wspay.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.pridelix.wspay.R;
import com.pridelix.wspay.model.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class SlideTab extends RelativeLayout {
    private Context context;
    private RadioGroup tabGroup;
    private ImageView indicator;
    /**
     * Index of the tab that last gained focus, which is also that tab's view id.
     */
    private int selectedIndex;
    private int tabWidth;
    private int tabCount;
    private OnTabChangeListener tabListener;

    public SlideTab(Context context) {
        super(context);
        this.context = context;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.slide_tab_layout, this);
        tabGroup = (RadioGroup) findViewById(R.id.content);
        indicator = (ImageView) findViewById(R.id.indicator);
    }

    public SlideTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.slide_tab_layout, this);
        tabGroup = (RadioGroup) findViewById(R.id.content);
        indicator = (ImageView) findViewById(R.id.indicator);

    }

    /**
     * Runs when a tab loses focus: the indicator keeps the focused colour only if the group's
     * focused child itself holds focus, otherwise it turns transparent.
     */
    private void updateIndicator() {
        View focus = tabGroup.getFocusedChild();
        Logger.log("hasFocusedChildView", "hasFocusedChildView " + focus.toString());

        if (focus.isFocused()) {
            indicator.setBackgroundResource(R.color.tab_item_focused);
        } else {
            indicator.setBackgroundResource(R.color.transparent);

        }
    }

    /**
     * Work waits for the first pre-draw, when the measured width is known, and the listener
     * removes itself so tabs are built once per call. tabs must not be empty, as its size divides
     * the width; e.g. 900 px with 5 tabs gives 300 px tabs and indicator.
     */
    public void setTabs(final List<String> tabs, final int checkedIndex) {
        getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        getViewTreeObserver().removeOnPreDrawListener(this);
                        int destWidth = getMeasuredWidth();
                        tabCount = tabs.size();
                        tabWidth = destWidth / (tabCount >= 3 ? 3 : tabCount);
                        ViewGroup.LayoutParams lp = indicator.getLayoutParams();
                        lp.width = tabWidth;
                        indicator.setLayoutParams(lp);

                        LayoutInflater mInflater = (LayoutInflater) context
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // Clearing first lets setTabs be called again without duplicating tabs.
                        tabGroup.removeAllViews();
                        for (int i = 0; i < tabs.size(); i++) {
                            RadioButton rb = (RadioButton) mInflater
                                    .inflate(
                                            R.layout.slide_tab_radiogroup_item,
                                            null);

                            // Ids equal positions, so check(i) and getChildAt(i) both address tab
                            // i.
                            rb.setId(i);
                            rb.setOnFocusChangeListener(new OnFocusChangeListener() {

                                @Override
                                public void onFocusChange(View v,
                                                          boolean hasFocus) {
                                    if (hasFocus) {
                                        tabGroup.check(v.getId());
                                        v.performClick();
                                        // Signed distance from the old tab to the new one, e.g.
                                        // moving from 1 to 3 with 300 px tabs gives 600.
                                        int leftPedding = (v.getId() - selectedIndex)
                                                * tabWidth;
                                        // With more than three tabs, landing on a middle tab
                                        // scrolls the group and landing on an edge tab slides the
                                        // indicator. For 5 tabs of 300 px, going right from 0: tab
                                        // 1 slides +300, tabs 2 and 3 scroll +300 each, tab 4
                                        // slides +300. Going back reverses this, returning both to
                                        // 0.
                                        if (tabCount > 3) {
                                            if (selectedIndex < v.getId()
                                                    && v.getId() > 1
                                                    && v.getId() < tabCount - 1) {
                                                tabGroup.scrollBy(leftPedding, 0);
                                            }
                                            if (selectedIndex > v.getId()
                                                    && v.getId() > 0
                                                    && v.getId() < tabCount - 2) {
                                                tabGroup.scrollBy(leftPedding, 0);
                                            }
                                        }
                                        // With three or fewer tabs nothing scrolls, so only these
                                        // moves apply; with 3 tabs, 0→1 and 1→2 each shift the
                                        // indicator one tab width.
                                        if (selectedIndex < v.getId() && (v.getId() == 1 || v.getId() == tabCount - 1)) {
                                            indicator.setTranslationX(indicator.getTranslationX() + leftPedding);
                                        }
                                        if (selectedIndex > v.getId() && (v.getId() == 0 || v.getId() == tabCount - 2)) {
                                            indicator.setTranslationX(indicator.getTranslationX() + leftPedding);
                                        }
                                        // Fires only on a real index change, before selectedIndex
                                        // is updated.
                                        if (selectedIndex != v.getId() && tabListener != null) {
                                            tabListener.onTabSelected(v.getId());
                                        }
                                        selectedIndex = v.getId();
                                        indicator
                                                .setBackgroundResource(R.color.tab_item_focused);
                                    } else {
                                        updateIndicator();
                                    }
                                }
                            });
                            rb.setTextSize(20);
                            rb.setSingleLine(true);
                            rb.setText(tabs.get(i));
                            LayoutParams layoutParams = new LayoutParams(
                                    tabWidth,
                                    LayoutParams.MATCH_PARENT);
                            rb.setLayoutParams(layoutParams);
                            tabGroup.addView(rb);
                        }
                        tabGroup.check(checkedIndex);
                        if (tabGroup.getChildAt(0) != null) {
                            tabGroup.getChildAt(0).requestFocus();

                        }
                        return true;
                    }
                });
    }

    /**
     * For left and right the strip offers only itself, so horizontal focus coming from outside
     * goes through requestFocus below; other directions use the default list.
     */
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        if (View.FOCUS_LEFT == direction || View.FOCUS_RIGHT == direction) {
            views.add(this);
        } else {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View v = null;
        switch (direction) {
            case FOCUS_LEFT:
                v = tabGroup.getChildAt(selectedIndex - 1);
                break;
            case FOCUS_RIGHT:
                v = tabGroup.getChildAt(selectedIndex + 1);
                break;
            default:
                break;
        }
        if (v != null) {
            return v;
        } else {
            return super.focusSearch(focused, direction);
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        Logger.d("SlideTab", "direction : " + direction);
        View view = null;
        switch (direction) {
            case FOCUS_LEFT:
                view = tabGroup.getChildAt(selectedIndex - 1);
                break;
            case FOCUS_RIGHT:
                view = tabGroup.getChildAt(selectedIndex + 1);
                break;
            case FOCUS_UP:
                view = tabGroup.getChildAt(selectedIndex);
                break;
            case FOCUS_DOWN:
                view = tabGroup.getChildAt(selectedIndex);
                break;
            default:
                break;
        }
        if (view != null) {
            view.requestFocus();
            return true;
        } else {
            return super.requestFocus(direction, previouslyFocusedRect);
        }
    }

    /**
     * tab改变回调
     */
    public interface OnTabChangeListener {
        void onTabSelected(int tabIndex);
    }

    public void setOnTabChangeListener(OnTabChangeListener mTabListener) {
        this.tabListener = mTabListener;
    }
}
