/*
 * Row events from MemoryAdapter: taps, and check changes that carry the bean's size.
 */
package com.zennolix.privacy.free.module.memory.listener;

import com.ralrilor.app.commonlib.greendao.bean.MemoryBean;

public interface MemoryItemListener {
    void onItemClick(MemoryBean bean, int position);

    void onCheckChanged(int position, boolean isChecked, long memorySize);
}
