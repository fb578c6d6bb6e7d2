package com.zennolix.privacy.free.bean.event;

/**
 * 开启桌面快捷方式存在时 刷新红点指示
 */

public class CreateShortEvent {
}
