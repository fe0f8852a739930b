/*
 * Builds an anchored dropdown menu. The constructor inflates one row per PopupItem into a vertical
 * container, with a divider between rows, and wraps it in a platform PopupWindow that is 160dp
 * wide. Tapping a row runs that item's action and then dismisses the window, which calls
 * onDismiss. show() measures the content and places it at the anchor's center, switching sides
 * when it would run past the left or bottom screen edge.
 */
package com.lanrodex.ui.widget

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.LinearTextBinding
import app.ui.binding.LinearImageTextBinding
import app.ui.binding.PlainViewBinding
import app.files.AppUtils

class PopupWindow(
	private val context: Context,
	private val anchor: View,
	private val onDismiss: () -> Unit,
	vararg items: PopupItem
){
	
	private val inflater = LayoutInflater.from(context)
	private val binding = LinearTextBinding.inflate(inflater)
	
	
	private val window =
		android.widget.PopupWindow(binding.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
		
	init{
		window.contentView = binding.root
		window.setBackgroundDrawable(BitmapDrawable())
		
		window.isOutsideTouchable = true
		window.isFocusable = true
		window.setOnDismissListener{
			onDismiss()
		}
		window.width = AppUtils.dpToPx(context, 160.0f)
		items.forEachIndexed { i, item ->
			// separate consecutive entries with a divider
			if (i > 0) {
				val divider = PlainViewBinding.inflate(
					inflater, binding.content,
					false
				)
				binding.content.addView(divider.root)
			}
			val view =
				LinearImageTextBinding.inflate(inflater, binding.content, false)
			view.label.text = item.title
			
			item.icon?.let{icon->
				view.icon.setImageResource(icon)
			}
			
			// The action runs before dismiss(), so onDismiss fires after the item's action.
			view.root.setOnClickListener{
				item.onClick()
				window.dismiss()
			}
			
			binding.content.addView(view.root)
		}
	}
	fun show() = with(window) {
		val anchorRect = Rect()
		anchor.getGlobalVisibleRect(anchorRect)
		val root = binding.root
		// A measure spec of 0 is UNSPECIFIED, so the content reports its natural size for the
		// placement below.
		root.measure(0, 0)
		val screenHeight = context.resources.displayMetrics.heightPixels
		// Offset in pixels. With a center x of 100, an offset of 12 and a width of 480, the
		// left-side x is -368, so the popup opens rightward at x = 88.
		val offset = AppUtils.dpToPx(context, 4.0f)
		// open to the left of the anchor's center when it fits, otherwise to the right
		val x = if (anchorRect.centerX() + offset - root.measuredWidth > 0) {
			anchorRect.centerX() + offset - root.measuredWidth
		} else {
			anchorRect.centerX() - offset
		}
		
		// open below the anchor's center when it fits, otherwise above
		val y = if (anchorRect.centerY() - offset + root.measuredHeight < screenHeight) {
			anchorRect.centerY() - offset
		} else {
			anchorRect.centerY() + offset - root.measuredHeight
		}
		showAtLocation(anchor, Gravity.NO_GRAVITY, x, y)
	}
	
	
	
	/**
	 * icon is a drawable resource id. When it is null, the row's image view keeps its default
	 * content.
	 */
	class PopupItem(
		val title: String,
		val icon: Int? = null,
		val onClick: () -> Unit
	)
}
