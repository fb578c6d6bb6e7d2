package com.zennolix.privacy.free.bean.event;

/**
 * 点击清理废弃文件夹事件
 */

public class ClickCleanEvent {
}
