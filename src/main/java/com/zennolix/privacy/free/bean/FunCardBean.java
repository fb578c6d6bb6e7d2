/*
 * Model for one home-page feature card: cardFunType picks the card, using 0 to 11 for features and
 * 100 for an ad banner, alongside an open flag and right-hand title text.
 */
package com.zennolix.privacy.free.bean;

public class FunCardBean {
    public static final int TYPE_FUN_CLEAN_PHONE = 0;//首页通用卡片：清理
    public static final int TYPE_FUN_APP_LOCK = 1;//首页通用卡片：应用锁
    public static final int TYPE_FUN_NOTDISTURB = 2;//首页通用卡片：免打扰
    public static final int TYPE_FUN_REALTIME_PROTECT = 3;//首页通用卡片：实时防护
    public static final int TYPE_FUN_SECURITYMSG = 4;//首页通用卡片：安全讯息
    public static final int TYPE_FUN_KILLVIRUS = 5;//首页通用卡片：一键查杀
    public static final int TYPE_FUN_DEEP_PHONECLEAN = 6;//首页通用卡片：深入清理
    public static final int TYPE_FUN_DEEP_MEMORYCLEAN = 7;//首页通用卡片：内存清理
    public static final int TYPE_FUN_CPU = 8;//首页通用卡片:CPU降温
    public static final int TYPE_FUN_BATTERY = 9;//首页通用卡片:省电优化
    public static final int TYPE_FUN_WIFI = 10;//首页通用卡片:WiFi
    public static final int TYPE_FUN_MEMORY = 11;//首页通用卡片：内存
    public static final int TYPE_Banner_AD = 100;//广告
    private boolean open;

    /**
     * Leaves open false and titleRight null; the two-argument form sets the flag at creation.
     */
    public FunCardBean(int cardFunType) {
        this.cardFunType = cardFunType;
    }

    public FunCardBean(int cardFunType, boolean open) {
        this.cardFunType = cardFunType;
        this.open = open;
    }

    private int cardFunType;

    public int getCardFunType() {
        return cardFunType;
    }

    public void setCardFunType(int cardFunType) {
        this.cardFunType = cardFunType;
    }


    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getTitleRight() {
        return titleRight;
    }

    public void setTitleRight(String titleRight) {
        this.titleRight = titleRight;
    }

    private String titleRight;

}
