package app.api

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

/**
 * Creates a ViewBinding in onCreateView, keeps it while the view exists and drops it in
 * onDestroyView. Subclasses supply the binding by overriding createBinding, inflateBinding or
 * createViewBinding. The default chain ends in an exception, so at least one of them must be
 * overridden.
 */
abstract class BaseBindingFragment<Binding: ViewBinding> : BaseFragment() {

    private var viewBinding: Binding? = null

    /**
     * Every binding accessor unwraps with !!, so reading one before onCreateView or after
     * onDestroyView throws NullPointerException.
     */
    protected val binding2: ViewBinding
        get() = viewBinding!!

    @get:JvmName("requireViewBinding")
    protected val binding: Binding
        get() = viewBinding!!

    protected fun getBinding(): Binding = binding

    protected fun requireBinding(): Binding = binding

    /**
     * Subclasses build their binding under one of these three names.
     */
    protected open fun createBinding(layoutInflater: LayoutInflater, container: ViewGroup?): Binding =
        inflateBinding(layoutInflater, container)

    protected open fun inflateBinding(layoutInflater: LayoutInflater, container: ViewGroup?): Binding =
        createViewBinding(layoutInflater, container)

    protected open fun createViewBinding(layoutInflater: LayoutInflater, container: ViewGroup?): Binding =
        throw IllegalStateException("${javaClass.simpleName} builds no binding")

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = createBinding(layoutInflater, container)
        return binding2.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so that the fragment does not keep hold of the destroyed view hierarchy while
        // the fragment itself lives on.
        viewBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
}
