/*
 * Implementers receive a VooleViewPager instance through setViewPager.
 */
package com.mj.tv.appstore.tvkit.widget;

/**
 * 
 * 用于配合VooleViewPager使用。
 * @see VooleViewPager
 */
public interface ViewPagerAware {

    public void setViewPager(VooleViewPager viewPager);

}
