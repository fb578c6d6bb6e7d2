package com.zennolix.privacy.free.bean.event;

/**
 *从快捷方式打开界面的时候的信号，告诉主页去刷新扫描 和 转场动画
 */

public class ShortcutEvent {
    /**
     * Carries no data; receivers react to the event type alone.
     */
    public ShortcutEvent() {
    }
}
