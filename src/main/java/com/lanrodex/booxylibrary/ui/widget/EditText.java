/*
 * Extends the AppCompat text field with a font picked by a layout attribute and an error state
 * shown as a right-hand icon. The attribute constructors read the font index and an initial error
 * flag. showError swaps the right compound drawable for the error icon, saves the old drawable and
 * adds a custom drawable state. The next text change calls removeError, which puts the saved
 * drawable back and drops that state. focus posts a delayed request for focus and the soft
 * keyboard.
 */
package com.lanrodex.booxylibrary.ui.widget;

import res.ResDrawables;
import app.storage.ResIdsOne;
import res.ResStyleables;
import text.typeface.FontUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

public class EditText extends AppCompatEditText {

    /**
     * Single-entry state set merged into the drawable state while the error flag is on, so
     * state-list drawables and colours can react to the error.
     */
    private static final int[]  STATE_ERROR = {ResIdsOne.stateError};

    /**
     * Right drawable that was in place before the error icon appeared; it may be null when there
     * was none.
     */
    Drawable    prevRightDrawable;
    /**
     * True from showError until the next text change; onCreateDrawableState and onTextChanged read
     * it.
     */
    private boolean state_error = false;

/* -=< Constructors >=--------------------------------------------------------- */

    public EditText(Context context) {super(context);}

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs);
    }

    public EditText(Context context, AttributeSet attrs, int styleId) {
        super(context, attrs, styleId);
        parseAttributes(context, attrs);
    }

/* -=< Private methods >=------------------------------------------------------ */

    private void parseAttributes(Context context, AttributeSet attrs) {

        TypedArray    typedArray = context.obtainStyledAttributes(attrs, ResStyleables.FontView);
        // The font index defaults to 0 when the attribute is absent, and FontUtils maps the index
        // to a Typeface.
        int    fontStyleId = typedArray.getInt(ResStyleables.FontView_font, 0);
        typedArray.recycle();

        Typeface fontTypeFace = FontUtils.getTypeface(context, fontStyleId);
        setTypeface(fontTypeFace);

        // apply state error
        typedArray = context.obtainStyledAttributes(attrs, ResStyleables.ErrorState);
        // An error set in XML takes the same showError path, so the first edit clears it just like
        // an error raised at runtime.
        if (typedArray.getBoolean(ResStyleables.ErrorState_stateError, false))
            showError();

        typedArray.recycle();
    }

    /**
     * All four sides are read before they are cleared, because the restore call that follows needs
     * the left, top and bottom drawables that were in place.
     */
    private void removeError() {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Restores the right drawable saved by showError; the other three sides are kept.
        setCompoundDrawables(drawables[0], drawables[1], prevRightDrawable, drawables[3]);
        state_error = false;
        // Refreshing makes onCreateDrawableState run again, now without STATE_ERROR, so
        // state-dependent drawables drop their error look.
        refreshDrawableState();
        drawableStateChanged();
    }

/* -=< Public methods >=-------------------------------------------------------- */

    public void focus() {
        // Focus is requested and the keyboard shown 100 ms later, so a call made before the view
        // is attached or laid out still takes effect.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                requestFocus();
                imm.showSoftInput(EditText.this, InputMethodManager.SHOW_FORCED);
            }
        }, 100);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved, because mergeDrawableStates writes STATE_ERROR into the
        // array's spare space instead of growing it.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (state_error)
            View.mergeDrawableStates(drawableState, STATE_ERROR);

        return drawableState;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        // Any text change ends the error state, including text set from code.
        if (state_error)
            removeError();
    }

    public void showError() {
        // The sides are captured before the icon is applied, so left, top and bottom can be put
        // back unchanged afterwards.
        Drawable[] drawables = getCompoundDrawables();
        // Index 2 is the right drawable; it is saved before the error icon first replaces it.
        if (!state_error)
            prevRightDrawable   = drawables[2];
        // show error
        setCompoundDrawablesWithIntrinsicBounds(0,0, ResDrawables.errorIcon, 0);
        // The previous call loaded the icon with its intrinsic bounds at index 2 and cleared the
        // other sides; this call keeps that icon on the right and restores the three original
        // sides.
        setCompoundDrawables(drawables[0], drawables[1], getCompoundDrawables()[2], drawables[3]);
        state_error             = true;
        refreshDrawableState();
    }
}
