// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), whose 2.x API Maven Central
// does not serve (it serves 3.x, another API). Only the members this project calls.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
