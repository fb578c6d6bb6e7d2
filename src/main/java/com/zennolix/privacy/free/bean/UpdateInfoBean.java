package com.zennolix.privacy.free.bean;

/**
 * Reply of the update check, parsed from JSON: error_code and data {vcode, vname}.
 */
public class UpdateInfoBean {
    private int error_code;
    private DataBean data;

    public int getError_code() {
        return error_code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int vcode;
        private String vname;

        public int getVcode() {
            return vcode;
        }

        public String getVname() {
            return vname;
        }
    }
}
