package com.zennolix.privacy.free.bean.event;

/**
 * 游戏加载完成信号
 */

public class LoadGameEvent {
}
