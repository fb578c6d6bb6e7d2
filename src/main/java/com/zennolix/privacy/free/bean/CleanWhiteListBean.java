package com.zennolix.privacy.free.bean;

import java.util.List;

/**
 * Server reply of the junk-clean white list: the package names and the list's timestamp.
 */
public class CleanWhiteListBean extends BaseResponseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<String> list;
        private long timestamp;

        public List<String> getList() {
            return list;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }
}
