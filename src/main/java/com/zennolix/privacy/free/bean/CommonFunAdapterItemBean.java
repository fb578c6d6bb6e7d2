/*
 * Row model for a feature list adapter. The type constants pick between title, item, spacer,
 * divider, top notice and native ad rows, while item rows also carry a code, name, icon, URL, risk
 * flag and level.
 */
package com.zennolix.privacy.free.bean;

import android.text.TextUtils;

/**
 * 功能列表适配器中的条目数据
 */

public class CommonFunAdapterItemBean {
    private String code;
    private String name;
    private String icon;
    private String url;
    private boolean dangerousHigh;//风险等级 true:高，false：低(默认)
    public static final int TYPE_TITLE = 0;//标题
    public static final int TYPE_ITEM = 1;//条目
    public static final int TYPE_EMPTY = 2;//空白间距
    public static final int TYPE_DIVIDE = 3;//分割线
    public static final int TYPE_TOP_INFO = 4;//顶部提示
    public static final int TYPE_NATIVE_AD = 5;//原生广告
    private int type;

    /**
     * String keys for locally bundled name and icon resources; localNameRes is filled when the
     * source item has no module name.
     */
    private String localNameRes;
    private String localIconRes;

    public static final int LEVEL_LOW = 0;
    public static final int LEVEL_MEDIUM = 1;
    public static final int LEVEL_HIGHT = 2;
    /**
     * Starts at LEVEL_LOW; the setter accepts any int, not only the three level constants.
     */
    private int curLevel = LEVEL_LOW;

    /**
     * @param type：用来标识分割线 标题 等等分类
     */
    public CommonFunAdapterItemBean(int type) {
        this.type = type;
    }

    /**
     * Copies only the name from the source item: a non-empty module name goes to name, otherwise
     * the local name resource key goes to localNameRes, so only one of the two fields is assigned.
     * A null source leaves both null, and code, icon and URL are not copied here.
     */
    public CommonFunAdapterItemBean(int type, CommonFunItemBean commonFunItemBean) {
        this.type = type;
        if (commonFunItemBean != null) {
            String moduleName = commonFunItemBean.getModuleName();
            if (TextUtils.isEmpty(moduleName)) {
                this.localNameRes = commonFunItemBean.getLocalModuleNameRes();
            } else {
                this.name = moduleName;
            }
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public String getLocalNameRes() {
        return localNameRes;
    }

    public void setLocalNameRes(String localNameRes) {
        this.localNameRes = localNameRes;
    }

    public String getLocalIconRes() {
        return localIconRes;
    }

    public void setLocalIconRes(String localIconRes) {
        this.localIconRes = localIconRes;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isDangerousHigh() {
        return dangerousHigh;
    }

    public void setDangerousHigh(boolean dangerousHigh) {
        this.dangerousHigh = dangerousHigh;
    }

    public int getCurLevel() {
        return curLevel;
    }

    public void setCurLevel(int curLevel) {
        this.curLevel = curLevel;
    }
}
