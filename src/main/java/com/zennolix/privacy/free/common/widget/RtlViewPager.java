package com.zennolix.privacy.free.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Map;

/**
 * ViewPager that, under a right-to-left locale, lays the pages out in reverse so swiping follows
 * the reading direction. Positions given to and reported by it stay the adapter's own.
 */
public class RtlViewPager extends ViewPager {
    private final Map<OnPageChangeListener, ReversingListener> listeners = new HashMap<>();

    public RtlViewPager(Context context) {
        super(context);
    }

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isRtl() {
        return getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    private int reverse(int position) {
        PagerAdapter adapter = super.getAdapter();
        return adapter == null ? position : adapter.getCount() - 1 - position;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (adapter != null && isRtl()) {
            adapter = new ReversingAdapter(adapter);
        }
        super.setAdapter(adapter);
        setCurrentItem(0, false);
    }

    @Override
    public PagerAdapter getAdapter() {
        PagerAdapter adapter = super.getAdapter();
        return adapter instanceof ReversingAdapter ? ((ReversingAdapter) adapter).getWrappedAdapter() : adapter;
    }

    @Override
    public int getCurrentItem() {
        int item = super.getCurrentItem();
        return super.getAdapter() instanceof ReversingAdapter ? reverse(item) : item;
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(super.getAdapter() instanceof ReversingAdapter ? reverse(item) : item, smoothScroll);
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        if (!isRtl()) {
            super.addOnPageChangeListener(listener);
            return;
        }
        ReversingListener reversing = new ReversingListener(listener);
        listeners.put(listener, reversing);
        super.addOnPageChangeListener(reversing);
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        ReversingListener reversing = listeners.remove(listener);
        super.removeOnPageChangeListener(reversing != null ? reversing : listener);
    }

    private class ReversingAdapter extends WrappedPagerAdapter {
        ReversingAdapter(PagerAdapter adapter) {
            super(adapter);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle(reverse(position));
        }

        @Override
        public float getPageWidth(int position) {
            return super.getPageWidth(reverse(position));
        }

        @Override
        public int getItemPosition(Object object) {
            int position = super.getItemPosition(object);
            return position < 0 ? position : reverse(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, reverse(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, reverse(position), object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, reverse(position), object);
        }
    }

    private class ReversingListener implements OnPageChangeListener {
        private final OnPageChangeListener listener;

        ReversingListener(OnPageChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (positionOffset == 0f && positionOffsetPixels == 0) {
                listener.onPageScrolled(reverse(position), 0f, 0);
            } else {
                listener.onPageScrolled(reverse(position + 1), 1f - positionOffset,
                        getWidth() - positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            listener.onPageSelected(reverse(position));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
