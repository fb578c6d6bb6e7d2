package com.zennolix.privacy.free.common.listener;

import android.view.View;

/**
 * 通用的Item Click事件接口。
 */
public interface ItemClickListener<T> {

    /**
     * 元素被点击时的回调。
     *
     * @param position 被点击元素的位置的索引。
     * @param v        被点击元素的引用。
     * @param t        被点击元素的值类型引用。
     */
    void onItemClick(int position, View v, T t);
}
