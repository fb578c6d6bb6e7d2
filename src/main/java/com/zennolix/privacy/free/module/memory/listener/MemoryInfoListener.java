/*
 * Single callback that delivers a NoxMemoryInfo once it has been loaded.
 */
package com.zennolix.privacy.free.module.memory.listener;

import com.zennolix.privacy.free.bean.NoxMemoryInfo;

public interface MemoryInfoListener {
    void onInfoLoaded(NoxMemoryInfo memoryInfo);
}
