// Stand-in for XPopup (com.lxj.xpopup), which Maven Central does not serve. Only the members this
// project calls.
package com.lxj.xpopup.core;

import com.lxj.xpopup.animator.PopupAnimator;

public class PopupInfo {
    public Boolean isDismissOnBackPressed = true;
    public Boolean isDismissOnTouchOutside = true;
    public PopupAnimator customAnimator = null;
}
