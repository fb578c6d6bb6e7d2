package com.zennolix.privacy.free.bean.event;

/**
 * 删除 多余手机相册文件 重复图片 大文件处理 的通知事件
 */

public class FinishPageEvent {
}
