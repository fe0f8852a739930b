/*
 * Declares the fragment base class for this package, which adds a nullable SearchListener.
 */
package app.prinovio.offer

import listeners.SearchListener
import androidx.viewbinding.ViewBinding

abstract class BaseBindingFragment<Binding : ViewBinding> : app.api.BaseBindingFragment<Binding>() {
    var listener: SearchListener? = null
}
