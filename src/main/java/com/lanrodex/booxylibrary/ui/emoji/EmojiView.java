/*
 * Grid of one tappable icon per Emoji constant, seven per row and 40 dp square, built once in the
 * constructor. A tap passes that icon's Emoji to the listener set by setEmojiViewListener, if any;
 * toggle and hide switch the panel between visible and gone.
 */
package com.lanrodex.booxylibrary.ui.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import emoticon.Emoji;

/**
 * Panel of the emoticons a text field can take: tapping one hands it to the listener. The
 * keyboard's emoticon button shows and hides it.
 */
public class EmojiView extends GridLayout {

    private static final int COLUMNS = 7;
    private static final int ICON_SIZE_DP = 40;

    public interface EmojiSelectListener {
        void onEmojiSelected(Emoji emoji);
    }

    private EmojiSelectListener emojiSelectListener;

    public EmojiView(Context context) {
        this(context, null);
    }

    public EmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(COLUMNS);
        // The dp size is converted to pixels for this screen's density; for example 40 dp at a
        // density of 2 gives 80 px.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ICON_SIZE_DP,
                getResources().getDisplayMetrics());
        for (final Emoji emoji : Emoji.values()) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(emoji.getImageResId());
            icon.setContentDescription(emoji.getText());
            icon.setLayoutParams(new LayoutParams(new android.view.ViewGroup.LayoutParams(size, size)));
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so one set after construction still gets
                    // taps, and taps before any listener is set are dropped.
                    if (emojiSelectListener != null) {
                        emojiSelectListener.onEmojiSelected(emoji);
                    }
                }
            });
            addView(icon);
        }
    }

    public void setEmojiViewListener(EmojiSelectListener listener) {
        this.emojiSelectListener = listener;
    }

    public void toggle() {
        setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
