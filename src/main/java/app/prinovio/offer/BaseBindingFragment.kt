package app.prinovio.offer

import A4.SearchListener
import B4.BaseFragment
import androidx.viewbinding.ViewBinding

/**
 * The parent screen sets listener; while it is null, search and navigation events are dropped
 * without error.
 */
abstract class BaseBindingFragment<Binding : ViewBinding> : BaseFragment<Binding>() {
    var listener: SearchListener? = null
}
