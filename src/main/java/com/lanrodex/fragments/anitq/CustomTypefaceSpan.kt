/*
 * A text span that measures and draws its range with a given Typeface. Where the paint's current
 * style asks for bold or italic that the new face does not have, it fakes them with fake-bold text
 * or a -0.25 skew before swapping in the face.
 */
package com.lanrodex.fragments.anitq

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class CustomTypefaceSpan(family: String?, newType: Typeface) : TypefaceSpan(family) {

    companion object {
        private fun applyStyle(paint: Paint, typeface: Typeface) {
            val oldStyle: Int = paint.typeface?.style ?: 0
            // These are the style bits the old face had and the new face lacks. For example, an
            // old BOLD|ITALIC paint with a new ITALIC face leaves only BOLD to fake.
            val fake = oldStyle and typeface.style.inv()
            if (fake and Typeface.BOLD != 0) {
                paint.isFakeBoldText = true
            }
            if (fake and Typeface.ITALIC != 0) {
                paint.textSkewX = -0.25f
            }
            paint.typeface = typeface
        }
    }

    private val typeface: Typeface

    init {
        typeface = newType
    }

    override fun updateDrawState(ds: TextPaint) {
        applyStyle(ds, typeface)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyStyle(paint, typeface)
    }
}
