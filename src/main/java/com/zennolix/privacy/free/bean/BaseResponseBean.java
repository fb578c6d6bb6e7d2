package com.zennolix.privacy.free.bean;

/**
 * Plain server reply, parsed from JSON; error_code 0 means success.
 */
public class BaseResponseBean {
    private int error_code;

    public int getError_code() {
        return error_code;
    }
}
