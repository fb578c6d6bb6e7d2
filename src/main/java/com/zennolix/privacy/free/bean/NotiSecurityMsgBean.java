/*
 * Pairs a Drawable with an int count in two public mutable fields.
 */
package com.zennolix.privacy.free.bean;

import android.graphics.drawable.Drawable;

/**
 * <p>Description  : NotiSecurityMsgBean.</p>
 * 通知消息框中的小图标
 */
public class NotiSecurityMsgBean {
    public Drawable drawable;
    public int num;
}
