/*
 * Hooks an activity supplies: which layout to inflate, then initial data setup.
 */
package com.zennolix.privacy.free.module.privacygallery.base;

import android.os.Bundle;

public interface ActivityContract {

    int getLayoutId(Bundle savedInstanceState);

    void initData(Bundle savedInstanceState);
}
