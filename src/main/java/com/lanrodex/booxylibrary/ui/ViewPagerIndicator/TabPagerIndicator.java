/*
 * Shows one tab view per ViewPager page in a horizontally scrolling strip and keeps the selected
 * tab in step with the pager. setViewPager registers this view as a page listener and builds the
 * tabs through notifyDataSetChanged, so it must run before any selection call. Clicking a tab or
 * swiping the pager both lead to setCurrentItem, which marks the tab selected and smoothly scrolls
 * it to the centre. Page events are then forwarded to an optional outside listener.
 */
package com.lanrodex.booxylibrary.ui.ViewPagerIndicator;

import app.logging.Log2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class TabPagerIndicator extends HorizontalScrollView implements PageIndicator
{
	private Runnable mTabSelector;
	private LinearLayout mTabLayout;
	private ViewPager    mViewPager;
	private OnTabReselectedListener mTabReselectedListener;
	private ViewPager.OnPageChangeListener     mListener;
	private boolean clickEnabled = true;
	/**
	 * When true, every tab before the current one also shows as selected, like a progress bar.
	 */
	private boolean selectedFromFirst = false;

	private int mSelectedTabIndex;

	/**
	 * Reads the old page before switching, so it can tell a reselect from a fresh selection.
	 */
	private final View.OnClickListener mTabClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick( View view )
		{
			if( !clickEnabled )
			{
				return;
			}

			int oldSelected = mViewPager.getCurrentItem();
			int newSelected = ( Integer )view.getTag();
			// Jumps to the page without animation; setCurrentItem then updates the tab states.
			mViewPager.setCurrentItem( newSelected, false );
			setCurrentItem( newSelected );
			if( mTabReselectedListener != null )
			{
				mTabReselectedListener.onTabSelected( newSelected );
				if( oldSelected == newSelected )
				{
					mTabReselectedListener.onTabReselected( newSelected );
				}
			}
		}
	};

	public TabPagerIndicator( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		// Stretches the tab row to fill the strip, so weighted tabs can share the width when they
		// are narrow.
		setFillViewport( true );
		setHorizontalScrollBarEnabled( false );
		mTabLayout = new LinearLayout( context );
		mTabLayout.setOrientation( LinearLayout.HORIZONTAL );
		mTabLayout.setGravity( Gravity.CENTER );
		addView( mTabLayout, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT ) );
	}

	public void enableSelectedFromFirst()
	{
		this.selectedFromFirst = true;
	}

	@Override
	public void notifyDataSetChanged()
	{
		mTabLayout.removeAllViews();
		// Needs a bound ViewPager; when it is called before setViewPager, mViewPager is null here.
		PagerAdapter adapter = mViewPager.getAdapter();

		if( adapter instanceof PagerAdapterInterface )
		{
			PagerAdapterInterface pai = (PagerAdapterInterface)adapter;

			final int count = adapter.getCount();
			for( int i = 0; i < count; i++ )
			{
				View view = pai.getIndicatorView( mTabLayout, i );
				view.setTag( i );
				view.setOnClickListener( mTabClickListener );

				// The adapter's view must already carry LinearLayout.LayoutParams, for example by
				// inflating it against the parent passed in; any other params type fails this
				// cast.
				LinearLayout.LayoutParams linearLayoutParams = ( LinearLayout.LayoutParams )view.getLayoutParams();
				// Tabs that wrap their content split the spare width equally, while tabs with a
				// fixed or MATCH_PARENT width keep their own size.
				if( linearLayoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT)
				{
					linearLayoutParams.weight = 1;
				}
				else
				{
					linearLayoutParams.weight = 0;
				}
				mTabLayout.addView( view, linearLayoutParams );
			}
			// Clamps a stale selection after the list shrinks, for example from 5 with 3 pages to
			// 2. With zero pages the index is left unchanged.
			if( count > 0 && mSelectedTabIndex >= count )
			{
				mSelectedTabIndex = count - 1;
			}
			setCurrentItem( mSelectedTabIndex );
			requestLayout();
		}
		else
		{
			Log2.debug( "TabPagerIndicator", "Adapter for ViewPager must implement PagerAdapterInterface" );
		}
	}

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Posts again any scroll that was still pending when the view was detached.
		if( mTabSelector != null )
		{
			post( mTabSelector );
		}
	}
	@Override
	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		if( mTabSelector != null )
		{
			removeCallbacks( mTabSelector );
		}
	}

	private void animateToTab( final int position )
	{
		final View tabView = mTabLayout.getChildAt( position );
		// Drops an earlier pending scroll, so only the latest target runs.
		if( mTabSelector != null )
		{
			removeCallbacks( mTabSelector );
		}
		mTabSelector = new Runnable()
		{
			@Override
			public void run()
			{
				// Centres the tab. For example, a tab at left 300 and 100 wide in a 400-wide strip
				// gives 300 - (400 - 100) / 2 = 150.
				final int scrollPos = tabView.getLeft() - ( getWidth() - tabView.getWidth() ) / 2;
				smoothScrollTo( scrollPos, 0 );
				// Cleared after running, so a later attach does not repeat a finished scroll.
				mTabSelector = null;
			}
		};
		post( mTabSelector );
	}

	@Override
	public void onPageScrollStateChanged( int arg0 )
	{
		if( mListener != null )
		{
			mListener.onPageScrollStateChanged( arg0 );
		}
	}

	@Override
	public void onPageScrolled( int arg0, float arg1, int arg2 )
	{
		if( mListener != null )
		{
			mListener.onPageScrolled( arg0, arg1, arg2 );
		}
	}

	@Override
	public void onPageSelected( int arg0 )
	{
		// Keeps the tabs in step when the user swipes the pager.
		setCurrentItem( arg0 );
		if( mListener != null )
		{
			mListener.onPageSelected( arg0 );
		}
	}

	public void setClickEnabled( boolean clickEnabled )
	{
		this.clickEnabled = clickEnabled;
	}

	@Override
	public void setCurrentItem( int item )
	{
		if( mViewPager == null )
		{
			// Throws an IllegalStateException when no ViewPager has been bound yet.
			throw new IllegalStateException( "ViewPager has not been bound." );
		}

		mSelectedTabIndex = item;
		mViewPager.setCurrentItem( item );

		final int tabCount = mTabLayout.getChildCount();
		for( int i = 0; i < tabCount; i++ )
		{
			final View child = mTabLayout.getChildAt( i );
			final boolean isSelected = i == item;
			child.setSelected( isSelected );
			// For example, with item 2, tabs 0 and 1 are also marked selected.
			if( this.selectedFromFirst && i < item )
			{
				child.setSelected( true );
			}
			if( isSelected )
			{
				animateToTab( item );
			}
		}
	}

	@Override
	public void setOnPageChangeListener( ViewPager.OnPageChangeListener listener )
	{
		mListener = listener;
	}

	public void setOnTabReselectedListener( OnTabReselectedListener listener )
	{
		mTabReselectedListener = listener;
	}

	@Override
	public void setViewPager( ViewPager view )
	{
		if( view == null )
		{
			return;
		}

		// Unregisters from the old pager so its events no longer reach this indicator.
		if( mViewPager != null )
		{
			//If we already have a ViewPager, unregister ourselves from it.
			mViewPager.removeOnPageChangeListener( this );
		}

		final PagerAdapter adapter = view.getAdapter();
		if( adapter == null )
		{
			// Throws an IllegalStateException when the pager has no adapter, because the tabs are
			// built from that adapter.
			throw new IllegalStateException( "ViewPager does not have adapter instance." );
		}

		mViewPager = view;
		view.addOnPageChangeListener( this );
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager( ViewPager view, int initialPosition )
	{
		// Binds the pager and builds the tabs first, because setCurrentItem throws while no pager
		// is bound.
		setViewPager( view );
		setCurrentItem( initialPosition );
	}

	/**
	 * onTabSelected fires on every enabled click, and onTabReselected fires as well when the
	 * clicked tab was already the current page.
	 */
	public interface OnTabReselectedListener
	{
		void onTabReselected( int position );

		void onTabSelected( int position );
	}
}
