/*
 * Mutable position, text, alpha and speed of one character; alpha starts at 255.
 */
package com.zennolix.privacy.free.bean;

/**
 * 单个字的信息
 */

public class NumberRainItemBean {
    public float x = 0f;
    public float y = 0f;
    public String txt = "1";
    public int alpha = 255;
    public float speed = 0f;
}
