package com.zennolix.privacy.free.module.whitelist.adapter;

import android.content.Context;

import com.ralrilor.app.commonlib.greendao.bean.MemoryBean;

import java.util.List;

/**
 * The stored ignore-list entries, as checkable rows to remove (same rows as WhiteListAdapter).
 */
public class MemoryListAdapter extends WhiteListAdapter {

    public MemoryListAdapter(Context context, List<MemoryBean> list) {
        super(context, list);
    }
}
