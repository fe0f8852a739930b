/*
 * Base fragment that connects a scanner view to the shared ScannerViewModel. Subclasses report
 * scan results and preparation outcomes through the protected callbacks. The fragment's resume,
 * pause and stop events are forwarded to the model. In the other direction, Pause, Prepare and
 * Start commands from the model become the abstract onScan methods, while Stop has no handler
 * here. The model is assigned in onViewCreated, so the callbacks must not run before it.
 */
package scanner

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.storage.LibraryCore
import results.ScanResult

abstract class BaseScannerFragment : Fragment() {
    private lateinit var scannerManager: ScannerViewModel

    protected fun onScanned(value: String) {
        scannerManager.handleScanResult(ScanResult(value))
    }

    protected fun onPrepared() {
        scannerManager.onPrepared()
    }

    protected fun onPrepareFailed(value: String) {
        scannerManager.onPrepareFailed(value)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        scannerManager = LibraryCore.getInstance().resultCache
        observeActions()
    }

    override fun onPause() {
        super.onPause()
        pauseScanner()
    }

    override fun onResume() {
        super.onResume()
        resumeScanner()
    }

    override fun onStop() {
        super.onStop()
        stopScanner()
    }

    protected abstract fun onScanPaused()
    protected abstract fun onScanPrepare()
    protected abstract fun onScanStart()

    private fun observeActions() {
        // Bound to viewLifecycleOwner, so observation ends when the view is destroyed, not when
        // the fragment is.
        scannerManager.command.observe(viewLifecycleOwner) {
            handleAction(it.getContentIfNotHandled())
        }
    }

    // Already handled commands arrive as null and are ignored
    private fun handleAction(action: ScannerViewModel.ScanCommand?) {
        when (action) {
            ScannerViewModel.ScanCommand.Pause -> onScanPaused()
            ScannerViewModel.ScanCommand.Prepare -> onScanPrepare()
            ScannerViewModel.ScanCommand.Start -> onScanStart()

            else -> {}
        }
    }


    private fun stopScanner() {
        scannerManager.stopScanning()
    }

    private fun pauseScanner() {
        scannerManager.pauseScanning()
    }

    private fun resumeScanner() {
        // Uses startScanning, not resumeScanning, so on first resume the model moves from no state
        // to Idle and then to Preparing, and emits Prepare.
        scannerManager.startScanning()
    }
}
