/*
 * Shows a book's photos in a swipeable full-screen pager, with a thumbnail tab indicator and an
 * "n/total" counter. The book comes from the "book" extra passed by start, or from saved state.
 * Its photo count sets the number of pages, the counter's total and how many pages are kept alive.
 * For each position, ImagePagerAdapter loads the URL that AppUtils.bookCoverUrl derives from the
 * book and that position, for both the page and its thumbnail. The back and close buttons both
 * just finish the activity.
 */
package com.lanrodex.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.ui.ViewPagerIndicator.PagerAdapterInterface;
import com.lanrodex.booxylibrary.ui.ViewPagerIndicator.TabPagerIndicator;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.booxylibrary.ui.widget.ViewPager;

import app.files.AppUtils;
import app.storage.ImageLoader;

public class BookImagesDialogActivity extends AppCompatActivity {

	private Book book;
	private ViewPager viewPager;
	private TabPagerIndicator indicator;
	private TextView pageCounter;
	private View backButton;
	private View closeButton;
	private ImagePagerAdapter adapter;

	private void bindViews() {
		viewPager = (ViewPager) findViewById(R.id.book_image_pager);
		indicator = (TabPagerIndicator) findViewById(R.id.pagerIndicator);
		pageCounter = (TextView) findViewById(R.id.page_counter);
		backButton = findViewById(R.id.back);
		closeButton = findViewById(R.id.close);
	}

	private void restoreBook(Bundle savedInstanceState) {
		// Saved state is preferred; on first launch the "book" extra from the intent is read
		// instead.
		Bundle bundle = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
		this.book = bundle.getParcelable("book");
	}

	private void setupPager() {
		adapter = new ImagePagerAdapter();
		viewPager.setAdapter(adapter);
		indicator.setViewPager(viewPager);
		indicator.setOnPageChangeListener(new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageSelected(int position) {
				updatePageCounter(position + 1);
			}
		});
		
		// Keeping photos-minus-one pages offscreen means no page is destroyed once it has been
		// created. For example, 5 photos give a limit of 4, so swiping back never reloads an
		// image.
		viewPager.setOffscreenPageLimit(this.book.getPhotosCount()-1);
		// The counter is 1-based: onPageSelected adds one to the 0-based position, and the first
		// page's value is set here directly.
		updatePageCounter(1);
		setupCloseButtons();
	}

	private void setupCloseButtons() {

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * For example, the third of five photos shows "3/5".
	 */
	private void updatePageCounter(int currentPage) {
		this.pageCounter.setText(String.format("%d/%d", currentPage, book.getPhotosCount()));
	}
	
	public static final void start(Activity src, Book book) {
		Intent intent = new Intent(src, BookImagesDialogActivity.class);
		intent.putExtra("book", book);
		src.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_book_images_dialog);
		restoreBook(savedInstanceState);
		bindViews();
		setupPager();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("book", this.book);
	}

	/**
	 * Implementing PagerAdapterInterface lets TabPagerIndicator ask for a thumbnail view for each
	 * position, in addition to the pages themselves.
	 */
	private class ImagePagerAdapter extends PagerAdapter implements PagerAdapterInterface {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			return book.getPhotosCount();
		}

		@Override
		public View getIndicatorView(ViewGroup container, int position) {
			// The thumbnail uses the same URL as the full page at this position.
			View v = getLayoutInflater().inflate(R.layout.layout_book_images_indicator, container, false);
			ImageView image = (ImageView) v.findViewById(R.id.book_image);

			ImageLoader.loadImage(AppUtils.bookCoverUrl(book, position), image);

			return v;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = getLayoutInflater().inflate(R.layout.layout_book_images_page, container, false);
			loadImage(v, position);
			((ViewPager) container).addView(v);
			return v;
		}
		
		private void loadImage(View container, int position) {
			ImageView image = (ImageView) container.findViewById(R.id.book_image);
			
			final String photoUrl = AppUtils.bookCoverUrl(book, position);
			ImageLoader.loadImage(photoUrl, image);
		}

		@Override
		public boolean isViewFromObject(View v, Object o) {
			return (v == o);
		}
	}
}
