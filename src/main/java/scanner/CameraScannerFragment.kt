/*
 * Scanner fragment whose view is an empty FrameLayout. Preparing reports readiness straight back
 * to the base class, while starting and pausing do nothing.
 */
package scanner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Stand-in for the camera barcode scanner: this host has no camera, so the scanner is ready at
 * once and reads nothing; ISBNs come in typed (or through ScannerViewModel.handleScanResult).
 */
class CameraScannerFragment : BaseScannerFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)

    override fun onScanPrepare() {
        // Readiness is reported inside the prepare call itself, before it returns.
        onPrepared()
    }

    override fun onScanStart() {
    }

    override fun onScanPaused() {
    }
}
