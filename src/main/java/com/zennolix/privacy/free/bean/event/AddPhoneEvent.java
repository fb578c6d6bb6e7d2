package com.zennolix.privacy.free.bean.event;

/**
 * 添加应用信号
 */

public class AddPhoneEvent {
}
