// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.entity;

import java.util.ArrayList;

/**
 * Body of the popular game request; Gson writes these fields as they are named.
 */
public class PopularGameRequestEntity {
    private ArrayList<String> listTypes;
    private String imsi;
    private int page;
    private int size;

    public void setListTypes(ArrayList<String> listTypes) {
        this.listTypes = listTypes;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
