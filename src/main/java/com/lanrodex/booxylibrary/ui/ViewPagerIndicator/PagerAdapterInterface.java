/*
 * Lets a pager adapter build the tab view shown for each page position.
 */
package com.lanrodex.booxylibrary.ui.ViewPagerIndicator;

import android.view.View;
import android.view.ViewGroup;

public interface PagerAdapterInterface
{
	View getIndicatorView(ViewGroup parent, int position);
}
