/*
 * Singleton ContentObserver whose callbacks arrive on the main looper; each change notified with a
 * URI queues a new ContactsLoader on the shared app executor, so the full contacts rebuild runs
 * off the main thread.
 */
package com.zennolix.privacy.free.module.intercept.helper;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.ralrilor.app.commonlib.executor.AppExecutors;

public class ContactsObserver extends ContentObserver {

    public static ContactsObserver getInstance() {
        return ContactsObserver.InstanceHolder.INSTANCE;
    }

    public ContactsObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        // Each notification queues its own full reload, so a burst of changes produces several
        // runs.
        AppExecutors.getInstance().getExecutor().execute(new ContactsLoader());
    }

    private static class InstanceHolder {
        private static final ContactsObserver INSTANCE = new ContactsObserver(new Handler(Looper.getMainLooper()));
    }
}
