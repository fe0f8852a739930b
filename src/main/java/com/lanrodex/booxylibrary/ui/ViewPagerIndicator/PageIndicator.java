package com.lanrodex.booxylibrary.ui.ViewPagerIndicator;

import androidx.viewpager.widget.ViewPager;

/**
 * A PageIndicator is responsible to show an visual hint to the user indicating the current fragment and the number of available fragments.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener
{
	/**
	 * Notify the indicator that the fragment list has changed.
	 */
	void notifyDataSetChanged();

	/**
	 * Called when the scroll state changes.
	 * This method is needed to pass change events to the OnPageChangeListener set
	 * by the user. So in the concrete implementation of the indicator this method
	 * must call the same method of the listener by the user.
	 */
	@Override
	void onPageScrollStateChanged( int state );

	/**
	 * Called when the page is scrolled.
	 * This method is needed to pass change events to the OnPageChangeListener set
	 * by the user. So in the concrete implementation of the indicator this method
	 * must call the same method of the listener by the user.
	 */
	@Override
	void onPageScrolled( int position, float positionOffset, int positionOffsetPixels );

	/**
	 * Called when a new page is selected.
	 * This method is needed to pass change events to the OnPageChangeListener set
	 * by the user. So in the concrete implementation of the indicator this method
	 * must call the same method of the listener by the user.
	 */
	@Override
	void onPageSelected( int position );

	/**
	 * Set the currently selected fragment.
	 * @param item A 0-based index of the currently selected page.
	 * @throws IllegalStateException if the {@link #setViewPager(ViewPager)} has not yet been called.
	 */
	void setCurrentItem( int item );

	/**
	 * Set a callback listener for the fragment indicator which will receive notifications when the user selects a new fragment.
	 * @param listener Listener to set
	 */
	void setOnPageChangeListener( ViewPager.OnPageChangeListener listener );

	/**
	 * The view for indicator and the real fragment view must be merged into one view. The indicator binds to it with this method.
	 * As soon as the Indicator is connected to the ViewPager this indicator will register itself as an OnPageChangeListener
	 * on it to receive page change events, like selecting by gesture.
	 * @param viewPager intance of ViewPager
	 */
	void setViewPager( ViewPager viewPager );

	/**
	 * The view for indicator and the real fragment view must be merged into one view. The indicator binds to it with this method.
	 * @param view An {@link ViewPager} instance of ViewPager.
	 * @param initialPosition The initial 0-based fragment to be set as current.
	 */
	void setViewPager( ViewPager view, int initialPosition );
}
