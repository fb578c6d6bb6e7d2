package com.zennolix.privacy.free.common.widget.animator;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Item animator of the junk list (the default add/remove/move/change animations).
 */
public class RecyclerItemAnimator extends DefaultItemAnimator {

    private final RecyclerView recyclerView;

    public RecyclerItemAnimator(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
}
