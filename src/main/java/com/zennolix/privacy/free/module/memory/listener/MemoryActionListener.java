/*
 * Callbacks for a MemoryBean being selected or deselected.
 */
package com.zennolix.privacy.free.module.memory.listener;

import com.ralrilor.app.commonlib.greendao.bean.MemoryBean;

public interface MemoryActionListener {
    void onSelect(MemoryBean process);
    void onDeselect(MemoryBean process);
}
