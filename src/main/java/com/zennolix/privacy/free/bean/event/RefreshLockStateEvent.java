package com.zennolix.privacy.free.bean.event;

/**
 * 刷新照片页面 视频页面 和鉴宝页面
 */

public class RefreshLockStateEvent {
}
