/*
 * States of the scanner lifecycle held by ScannerViewModel; PrepareFailed carries the failure
 * text.
 */
package scanner

sealed class ScanState {
    class Idle : ScanState()
    class Running : ScanState()
    class Paused : ScanState()
    class Preparing : ScanState()
    class PrepareFailed(private val value: String): ScanState()
    class Processing : ScanState()
}
