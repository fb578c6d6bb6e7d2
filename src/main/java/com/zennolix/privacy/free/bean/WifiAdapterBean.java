/*
 * One row of the Wi-Fi list. compareTo orders rows by type first and then by the level string, so
 * sorting a list puts title rows (type 0) before network rows (type 1).
 */
package com.zennolix.privacy.free.bean;

/**
 * One row of the Wi-Fi list. type 0 is a title row and 1 a network; state 0 connected, 1
 * connecting, 2 idle. Rows sort by type, then by signal level (1 strongest).
 */
public class WifiAdapterBean implements Comparable<WifiAdapterBean> {
    private int type;
    private int state;
    private String wifiName;
    private boolean needInpuPwd;
    private String capabilities;
    private String level;

    public WifiAdapterBean(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public boolean isNeedInpuPwd() {
        return needInpuPwd;
    }

    public void setNeedInpuPwd(boolean needInpuPwd) {
        this.needInpuPwd = needInpuPwd;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    @Override
    public int compareTo(WifiAdapterBean other) {
        // Different types decide the order alone. For example, a title row (type 0) compared with
        // a network row (type 1) returns -1.
        if (type != other.type) {
            return type < other.type ? -1 : 1;
        }
        // A null level counts as "", which sorts before any non-empty level.
        String left = level == null ? "" : level;
        String right = other.level == null ? "" : other.level;
        // Levels compare as strings, character by character. For example, "1".compareTo("3") is
        // negative, so the level-1 network sorts first.
        return left.compareTo(right);
    }
}
