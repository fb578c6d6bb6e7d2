/*
 * Serializable settings for one guide view: step count, highlighted step, text, icon, app name and
 * colour; a -1 icon or colour makes GuideView keep its own default.
 */
package permission.guide;

import java.io.Serializable;

/**
 * 权限引导view配置bean
 */
public class GuideConfig implements Serializable {
    public int total;//总步数
    public int curIndex;//当前步数
    public String desc;//当前步数文字描述
    public int iconRes = -1;//主图标
    public String appName = "";
    public int backgroundColor = -1;

    public GuideConfig(int total, int curIndex, String desc, int iconRes) {
        this.total = total;
        this.curIndex = curIndex;
        this.desc = desc;
        this.iconRes = iconRes;
    }
}
