package com.mj.tv.appstore.tvkit.base;

/**
 * 标记接口
 */
public interface BaseMarker {
}
