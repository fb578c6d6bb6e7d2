/*
 * Ad-screen base that only passes onPostCreate up to BaseTitleActivity, so it behaves exactly like
 * its parent.
 */
package com.zennolix.privacy.free.common.ads.activity;

import android.os.Bundle;

import com.zennolix.privacy.free.base.BaseTitleActivity;

public class BaseAdsTitleActivity extends BaseTitleActivity {
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }
}
