/*
 * Shows three slides of an image and a caption in a pager with dot tabs. It moves to the next
 * slide every five seconds and wraps from the last slide back to the first. RotationHandler sends
 * a delayed message, advances the pager when the message arrives and then sends another, so
 * rotation continues until cancelNext removes the pending message. The user's first drag cancels
 * rotation for the rest of the view's life, and onDestroyView cancels it too.
 */
package com.lanrodex.fragments;

import app.api.ScaffoldFragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.viewpager.widget.PagerAdapter;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;

public class CarouselFragment extends ScaffoldFragment {
    private ViewPager viewPager;
    private RotationHandler rotationHandler;
    /**
     * Once set, it is never cleared, so a dragged carousel does not start rotating again.
     */
    private boolean userScrolled;

    @Override
    protected void markViewCreated(Bundle savedInstanceState) {
        super.markViewCreated(savedInstanceState);
        setContentLayout(R.layout.carousel);
        viewPager = findViewInContent(R.id.viewPager);
        TabLayout tabLayout = findViewInContent(R.id.tabDots);

        CarouselPagerAdapter carouselPagerAdapter = new CarouselPagerAdapter();
        rotationHandler = new RotationHandler();

        // Keeps every slide built, because the limit equals the slide count.
        viewPager.setOffscreenPageLimit(CarouselSlide.values().length);
        viewPager.setAdapter(carouselPagerAdapter);
        viewPager.setSlowAnimation();
        // Linked after setAdapter so the tabs show one dot per slide.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Stop the automatic rotation once the user drags the pager.
                if (!userScrolled) {
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        rotationHandler.cancelNext();
                        userScrolled = true;
                    }
                }
            }
        });
        rotationHandler.scheduleNext();
    }

    @Override
    public void onDestroyView() {
        if (rotationHandler != null) {
            // Removes the pending rotation so handleMessage does not move a pager whose view is
            // gone.
            rotationHandler.cancelNext();
        }
        super.onDestroyView();
    }

    /**
     * Per slide, titleRes holds the drawable passed to setImageResource and textRes the caption
     * string.
     */
    private enum CarouselSlide {
        book(R.drawable.book, R.string.carousel_fragment_text_book),
        booklists(R.drawable.booklists, R.string.carousel_fragment_text_booklist),
        dashboard(R.drawable.dashboard, R.string.carousel_fragment_text_dashboard);


        private int titleRes;
        private int textRes;

        CarouselSlide(
                int titleRes,
                @StringRes int textRes) {
            this.titleRes = titleRes;
            this.textRes = textRes;

        }
    }

    private class CarouselPagerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @Override
        public int getCount() {
            return CarouselSlide.values().length;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflated without attaching and then added by hand. The view itself is returned as
            // the page key, which isViewFromObject compares by identity.
            View carousel = getLayoutInflater().inflate(R.layout.carousel_slide, container,false);
            ImageView image = carousel.findViewById(R.id.image);
            TextView label = carousel.findViewById(R.id.content);
            // Pager positions match enum ordinals, so slides appear in declaration order.
            CarouselSlide item = CarouselSlide.values()[position];
            image.setImageResource(item.titleRes);
            label.setText(item.textRes);
            container.addView(carousel);
            return carousel;
        }
    }

    /**
     * Created in markViewCreated with the no-argument Handler constructor, so messages run on that
     * thread's looper, the main thread.
     */
    private class RotationHandler extends Handler {
        int MESSAGE_ROTATE = 123;

        public void scheduleNext() {
            // Puts one message on the queue, to arrive after 5000 ms.
            sendEmptyMessageDelayed(MESSAGE_ROTATE, 5000);
        }

        public void cancelNext() {
            removeMessages(MESSAGE_ROTATE);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Wraps around: from position 2 of 3 slides, (2 + 1) % 3 = 0, back to the first slide.
            int nextIndex = (viewPager.getCurrentItem() + 1) % CarouselSlide.values().length;
            viewPager.setCurrentItem(nextIndex);
            // Rescheduling here keeps the loop going, one message at a time, until cancelNext
            // removes it.
            scheduleNext();
        }
    }
}
