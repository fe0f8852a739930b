/*
 * Lets the user enter a book identifier by camera scan or by typing, and forwards either one to
 * the listener. A child camera fragment is placed into R.id.scanner right away if the camera
 * permission is already granted, or from the permission request's callback otherwise. Scan results
 * come through LiveData on a shared ScannerViewModel taken from LibraryCore. Typed text is sent
 * from the search button or the IME search key, after which the input is cleared and the keyboard
 * hidden.
 */
package app.prinovio.offer

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import app.db.helper.BookDbHelper
import app.storage.LibraryCore
import events.ScanEvent
import results.ScanResult
import scanner.CameraScannerFragment as CameraFragment
import scanner.ScannerViewModel
import app.ui.binding.ScannerBinding

/**
 * Hosts a camera child fragment behind a runtime camera permission and a manual text search; both
 * the scan result and the typed text go to the listener's onIsbnEntered.
 */
class ScannerFragment : BaseBindingFragment<ScannerBinding>() {
    /**
     * Shared scanner view model taken from the LibraryCore singleton. It is set in onCreate,
     * before any view code reads it.
     */
    private lateinit var _scannerManager: ScannerViewModel

    /**
     * Registered in a property initializer so the launcher exists before the fragment is created,
     * as the activity result API requires.
     */
    private val permissionLauncher = registerForActivityResult(RequestPermission()) {
        onPermissionResult(it)
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): ScannerBinding =
        ScannerBinding.inflate(inflater)


    fun stopScanning() {
        _scannerManager.resumeScanning()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        _scannerManager = LibraryCore.getInstance().resultCache
        // The factory has to be set before super.onCreate, since child fragments restored from
        // saved state are created during that call.
        childFragmentManager.fragmentFactory = ScannerFragmentFactory()
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        _scannerManager.scanResult.observe(viewLifecycleOwner) { onScanResult(it) }
        // Without the camera permission, the request runs first and the scanner is shown from its
        // callback; with it, the scanner is shown at once.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            permissionLauncher.launch(Manifest.permission.CAMERA)
        else
            showScanner()
    }

    private fun showScanner() {
        // The tag is, for example, 'scanner_CameraScannerFragment', because the import alias does
        // not change the class's simple name. An existing child under this tag is reused, so a
        // recreated view does not create a second camera fragment.
        val fragmentTag = "scanner_${CameraFragment::class.java.simpleName}"
        var fragment = childFragmentManager.findFragmentByTag(fragmentTag)
        if (fragment == null)
            fragment = childFragmentManager.fragmentFactory.instantiate(
                CameraFragment::class.java.classLoader!!, CameraFragment::class.java.simpleName
            )
        childFragmentManager.beginTransaction().replace(R.id.scanner, fragment, fragmentTag).commit()
    }

    ///setup methods
    private fun setupListeners() {
        binding.searchButton.setOnClickListener(::onSearchClick)
        binding.searchInput.setOnEditorActionListener(::onEditorAction)
    }

    private fun onSearchClick(view: View) {
        submitSearch()
    }

    private fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        return if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            submitSearch()
            true
        } else
            false
    }

    private fun submitSearch() {
        // The trimmed text is forwarded even when it is empty, and the input is then cleared and
        // loses focus.
        val text = binding.searchInput.text.toString().trim()
        listener?.onIsbnEntered(text, false)
        binding.searchInput.text?.clear()
        hideKeyboardAndClearFocus()
    }

    private fun onScanResult(event: ScanEvent<ScanResult>) {
        // When getContentIfNotHandled yields null, the handler returns early, so nothing is
        // forwarded or shown for that event.
        val result = event.getContentIfNotHandled() ?: return
        // After forwarding the scanned value the listener is told the scan is done, which closes
        // the scanner's info banner.
        listener?.onIsbnEntered(result.isbn, false)
        BookDbHelper.showAddedBook(requireContext())
        listener?.onInfoHidden()
    }

    private fun onPermissionResult(granted: Boolean) {
        showScanner()
    }

    ///Utils
    inner class ScannerFragmentFactory : FragmentFactory() {
        /**
         * Only the simple class name is matched here, which is the name showScanner passes. Any
         * other name goes to the default factory.
         */
        override fun instantiate(classLoader: ClassLoader, className: String): Fragment =
            if (className == CameraFragment::class.java.simpleName) CameraFragment()
            else super.instantiate(classLoader, className)
    }
}
