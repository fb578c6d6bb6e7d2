// Stand-in for XPopup (com.lxj.xpopup), which Maven Central does not serve. Only the members this
// project calls. Animators are kept in the popup options but nothing is animated.
package com.lxj.xpopup.animator;

public abstract class PopupAnimator {
    public PopupAnimator() {
    }
}
