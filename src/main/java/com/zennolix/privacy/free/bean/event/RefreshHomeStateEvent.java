package com.zennolix.privacy.free.bean.event;

/**
 * 播放闪烁动画，刷新显示样式
 */

public class RefreshHomeStateEvent {
}
