// Stand-in for XPopup (com.lxj.xpopup), which Maven Central does not serve. Only the members this
// project calls.
package com.lxj.xpopup.animator;

public class EmptyAnimator extends PopupAnimator {
    public EmptyAnimator() {
    }
}
