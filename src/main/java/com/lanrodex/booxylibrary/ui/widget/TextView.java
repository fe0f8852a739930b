package com.lanrodex.booxylibrary.ui.widget;

import app.storage.ResIdsThree;
import res.Styleables;

import text.typeface.FontUtils;
import emoticon.HtmlFormatter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Adds HTML text support with clickable links and a font chosen from the fontType attribute, or
 * through setTypeface(int).
 */
public class TextView extends AppCompatTextView {

	/**
	 * Interface definition for a callback to be invoked when a link in this text view is clicked.
	 */
	public interface OnLinkClickListener {
		/**
		 * Called when an URL link is being clicked.
		 */
		void onLinkClick(String url);
	}

	/**
	 * Stays null until set; link clicks then do nothing.
	 */
	private OnLinkClickListener onLinkClickListener;
	/**
	 * A value of 0 counts as unset, and the first link made clickable replaces it with the color
	 * resource.
	 */
	private int linkColor;

	public TextView(Context context) {
		super(context);
	}

	public TextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Only the constructors that take attributes apply the fontType font; the one-argument
		// constructor keeps the default typeface.
		parseAttributes(context, attrs);
	}

	public TextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		parseAttributes(context, attrs);
	}

	private void parseAttributes(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.TextView);

		// Falls back to font type 0 when the attribute is absent.
		int iFontType = typedArray.getInt(Styleables.TextView_fontType, 0);
		// The array is recycled before the typeface lookup because only the integer is needed from
		// it.
		typedArray.recycle();

		Typeface font = FontUtils.getTypeface(context, iFontType);
		setTypeface(font);
	}

	/**
	 * Prepares plain-ish text for Html.fromHtml. The order matters: "&nbsp;" must become a space
	 * before every '&' is escaped, otherwise it would turn into "&amp;nbsp;" and show literally.
	 * Other entities such as "&lt;" are escaped as well and so appear as typed.
	 */
	private String repairText(String text) {
		String result = text;
		result = result.replaceAll("&nbsp;", " ");
		// The regex "\\n" matches a real newline, which HTML parsing would otherwise collapse into
		// a space.
		result = result.replaceAll("\\n", "<br />");
		result = result.replaceAll("&", "&amp;");

		return result;
	}

	/**
	 * Swaps a URLSpan for a ClickableSpan over the same range and with the same flags. A click
	 * then goes to the listener instead of opening the URL.
	 */
	protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
		int start = strBuilder.getSpanStart(span);
		int end = strBuilder.getSpanEnd(span);
		int flags = strBuilder.getSpanFlags(span);

		// An explicit color of 0 (transparent) cannot be kept; it is overwritten here.
		if (linkColor == 0) {
			linkColor = getResources().getColor(ResIdsThree.firstId);
		}

		ClickableSpan clickable = new ClickableSpan() {
			public void onClick(View view) {
				if (onLinkClickListener != null) {
					// Reads the listener when the click happens, so a listener set after the text
					// still receives clicks.
					onLinkClickListener.onLinkClick(span.getURL());
				}
			}

			@Override
			public void updateDrawState(@NonNull TextPaint ds) {
				super.updateDrawState(ds);
				// Applied after super so the link keeps its underline but uses linkColor instead
				// of the theme link color.
				ds.setColor(linkColor);
			}
		};
		strBuilder.setSpan(clickable, start, end, flags);
		strBuilder.removeSpan(span);
		// Without a movement method, ClickableSpans never receive taps.
		this.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Adds the extra height when the font's line spacing exceeds the line height.
		int fontSpacing = getPaint().getFontMetricsInt(null);
		int distance = fontSpacing - getLineHeight();
		if (distance > 0) {
			// Example: a font spacing of 52 px with a line height of 48 px adds 4 px, so the last
			// line is not clipped.
			setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() + distance);
		}
	}

	/**
	 * Sets the color that will be apply to html links.
	 *
	 * @param linkColor
	 * 		The color of the links in the html text field.
	 */
	public void setLinkColor(int linkColor) {
		this.linkColor = linkColor;
	}

	/**
	 * Sets the {@link OnLinkClickListener} to be invoked when a link on this text view is clicked.
	 *
	 * @param onLinkClickListener
	 * 		Listener to be invoked.
	 */
	public void setOnLinkClickListener(final OnLinkClickListener onLinkClickListener) {
		this.onLinkClickListener = onLinkClickListener;
	}

	/**
	 * Sets the specified Html text value.
	 *
	 * @param text
	 * 		Html text which has to be applied to this text view.
	 */
	public void setTextHtml(CharSequence text) {
		setTextHtml(text, false);
	}

	public void setTypeface(int id) {
		Typeface font = FontUtils.getTypeface(getContext(), id);
		setTypeface(font);
	}

	/**
	 * Sets the specified Html text value.
	 *
	 * @param sourceText
	 * 		Html text which has to be applied to this text view.
	 * @param hideLinks
	 * 		Should the hyperlinks be automatically removed.
	 */
	public void setTextHtml(CharSequence sourceText, boolean hideLinks) {
		// A null text leaves the current text unchanged instead of clearing it.
		if (sourceText == null) {
			return;
		}

		String preparedText = sourceText.toString();
		preparedText = repairText(preparedText);

		// Hides the selection flash that a tapped link would otherwise show.
		setHighlightColor(Color.TRANSPARENT);

		Spanned text = Html.fromHtml(preparedText, Html.FROM_HTML_MODE_LEGACY);
		SpannableStringBuilder strBuilder = new SpannableStringBuilder(text);
		URLSpan[] urls = strBuilder.getSpans(0, text.length(), URLSpan.class);

		boolean hasLinks = false;
		for (final URLSpan span : urls) {
			if (hideLinks) {
				// With hideLinks the anchor text stays visible but is no longer a link.
				strBuilder.removeSpan(span);
			} else {
				makeLinkClickable(strBuilder, span);
				hasLinks = true;
			}
		}

		// HtmlFormatter receives the builder only after the link spans have been replaced.
		setText(HtmlFormatter.replaceEmoticons(getContext(), strBuilder));

		if (hasLinks) {
			setLinksClickable(true);
		}
	}
}
