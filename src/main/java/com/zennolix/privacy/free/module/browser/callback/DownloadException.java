package com.zennolix.privacy.free.module.browser.callback;

/**
 * 下载失败的原因：message 为底层错误描述，type 为错误类型
 * (101 paused, 102 setup failure, 103 three failed attempts, 104 unknown size).
 */
public class DownloadException extends Exception {
    private final int type;

    public DownloadException(String message, int type) {
        super(message);
        this.type = type;
    }
}
