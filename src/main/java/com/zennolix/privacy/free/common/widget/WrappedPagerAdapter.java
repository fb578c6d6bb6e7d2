/*
 * Decorator around another PagerAdapter, so a subclass can override selected methods while the
 * rest pass straight through. Observers are registered on the inner adapter, so
 * notifyDataSetChanged on that adapter reaches a ViewPager bound to the wrapper. Page creation,
 * saved state and the update cycle all belong to the inner adapter.
 */
package com.zennolix.privacy.free.common.widget;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

// Forwards every call to the wrapped adapter.
class WrappedPagerAdapter extends PagerAdapter {
    /**
     * Must be non-null: the constructor does not check, and the first forwarded call would throw
     * NullPointerException.
     */
    private final PagerAdapter wrappedAdapter;


    /**
     * Reachable only from this package or a subclass, since the class itself is package-private.
     */
    protected WrappedPagerAdapter(PagerAdapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
    }


    /**
     * Exposes the inner adapter, e.g. to call notifyDataSetChanged on it directly.
     */
    public PagerAdapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    @Override
    public int getCount() {
        return wrappedAdapter.getCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return wrappedAdapter.isViewFromObject(view, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return wrappedAdapter.getPageTitle(position);
    }


    @Override
    public float getPageWidth(int position) {
        return wrappedAdapter.getPageWidth(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return wrappedAdapter.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return wrappedAdapter.instantiateItem(container, position);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        wrappedAdapter.destroyItem(container, position, object);
    }


    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        wrappedAdapter.setPrimaryItem(container, position, object);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        wrappedAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        wrappedAdapter.unregisterDataSetObserver(observer);
    }

    /**
     * The saved and restored state is the inner adapter's, and the wrapper adds none of its own.
     */
    @Override
    public Parcelable saveState() {
        return wrappedAdapter.saveState();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        wrappedAdapter.restoreState(state, loader);
    }


    /**
     * The inner adapter sees each update pass begin here and end in finishUpdate.
     */
    @Override
    public void startUpdate(ViewGroup container) {
        wrappedAdapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        wrappedAdapter.finishUpdate(container);
    }
}
