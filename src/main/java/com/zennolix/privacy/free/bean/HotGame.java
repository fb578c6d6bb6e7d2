/*
 * Response model for a hot game list: an error code and message plus a data block holding a list
 * of strings and a timestamp string; toString lays these out one per line.
 */
package com.zennolix.privacy.free.bean;

import java.util.ArrayList;

/**
 * Description: 热门游戏列表的对象实体类
 */

public class HotGame {

    private int error_code;

    private String error_message;

    public AccGame data;

    public int getError_code() {
        return error_code;
    }

    public String getError_message() {
        return error_message;
    }

    public static class AccGame {

        public ArrayList<String> list;

        public String timestamp;

    }

    @Override
    public String toString() {
        return "\n" + "error_code: " + getError_code() + "\n" + "error_message: " + getError_message() + "\n" + "data: " + "\n" +
                "list: " + data.list + " " + "timestamp: " + data.timestamp;
    }
}
