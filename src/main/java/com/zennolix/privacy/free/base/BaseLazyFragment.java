/*
 * Adds a lazy-load switch to the cached-layout fragment, on by default and toggled through
 * enableLazyLoad and disableLazyLoad, and requires subclasses to expose their items as a raw List.
 */
package com.zennolix.privacy.free.base;

import java.util.List;

/**
 * 带懒加载开关的 Fragment 基类
 */
public abstract class BaseLazyFragment extends BaseLayoutFragment {

    /**
     * 是否已开启懒加载
     */
    private boolean lazyLoadEnabled = true;

    /**
     * 当前 fragment 是否是第一次被加载
     */
    private boolean firstLoad = true;

    public void disableLazyLoad() {
        this.lazyLoadEnabled = false;
    }

    public void enableLazyLoad() {
        this.lazyLoadEnabled = true;
    }

    public boolean isLazyLoadEnabled() {
        return lazyLoadEnabled;
    }

    public abstract List getItems();
}
