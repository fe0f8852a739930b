/*
 * Tracks a scanner's lifecycle as a ScanState state machine. It publishes three LiveData streams:
 * the current state, the latest scan result, and one-shot commands for the view. Each lifecycle
 * call and each scanner callback checks the current state, sets the next one and, for some
 * transitions, emits a ScanCommand. A normal run goes Idle, then Preparing with Prepare, then
 * Running with Start on onPrepared. A scan result moves it to Processing with Pause, and stopping
 * returns it to Idle with Stop. State and commands are written through LiveData.value, so callers
 * must be on the main thread.
 */
package scanner

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import events.ScanEvent
import results.ScanResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ScannerViewModel {

    private val mutableScanState = MutableLiveData<ScanState>()
    val scanState: LiveData<ScanState> = mutableScanState

    /**
     * Holds a value from construction, while the state and command streams start empty.
     */
    private val mutableScanResult = MutableLiveData(ScanEvent(ScanResult(""), true))
    val scanResult: LiveData<ScanEvent<ScanResult>> = mutableScanResult

    private val mutableCommand = MutableLiveData<ScanEvent<ScanCommand>>()
    val command: LiveData<ScanEvent<ScanCommand>> = mutableCommand

    enum class ScanCommand {
        Prepare,
        Start,
        Pause,
        Stop
    }

    private fun emitCommand(command: ScanCommand) {
        mutableCommand.value = ScanEvent(command)
    }

    private fun updateState(state: ScanState) {
        mutableScanState.value = state
    }

    fun handleScanResult(result: ScanResult) {
        // The result is published on the main thread
        CoroutineScope(Dispatchers.Main).launch {

            mutableScanResult.value = ScanEvent(result)
        }
        updateState(ScanState.Processing())
        // The scanner stays in Processing until resumeScanning moves it back to Running.
        emitCommand(ScanCommand.Pause)
    }

    fun pauseScanning() {
        val currentState = mutableScanState.value
        // Only Running really pauses. Idle and Preparing are re-set to a fresh instance of the
        // same state, which still notifies observers. Every other state is left alone.
        when (currentState) {
            is ScanState.Paused -> Log.w("ScannerViewModel", "Scanner PAUSED in state `Paused`")
            is ScanState.Idle -> updateState(ScanState.Idle())
            is ScanState.Preparing -> updateState(ScanState.Preparing())
            is ScanState.PrepareFailed -> Unit
            is ScanState.Processing -> Unit
            is ScanState.Running -> {
                updateState(ScanState.Paused())
                emitCommand(ScanCommand.Pause)
            }
            null -> Unit
        }
    }

    fun onPrepared() {
        val currentState = mutableScanState.value
        when (currentState) {
            is ScanState.Idle -> {
                Log.w("ScannerViewModel", "Scanner PREPARED in state `Idle`")

            }
            is ScanState.Preparing -> {
                // Only Preparing accepts this callback: startScanning moves Idle to Preparing,
                // then onPrepared moves it to Running and emits Start. Other states just log.
                updateState(ScanState.Running())
                emitCommand(ScanCommand.Start)
            }
            is ScanState.PrepareFailed -> {
                Log.w("ScannerViewModel", "Scanner PREPARED in state `PrepareFailed`")

            }
            is ScanState.Running -> {
                Log.w("ScannerViewModel", "Scanner PREPARED in state `Running`")
            }
            is ScanState.Paused -> {
                Log.w("ScannerViewModel", "Scanner PREPARED in state `Paused`")
            }
            is ScanState.Processing -> {
                Log.w("ScannerViewModel", "Scanner PREPARED in state `Processing`")
            }
            null -> Unit
        }

    }

    fun onPrepareFailed(value: String) {
        // Set from any state without a command; a later startScanning retries from here by
        // emitting Prepare.
        updateState(ScanState.PrepareFailed(value))
    }

    fun resumeScanning() {
        val currentState = scanState.value
        // Processing and Paused both return to Running with Start; any other state is unchanged.
        when (currentState) {
            is ScanState.Processing -> {
                updateState(ScanState.Running())
                emitCommand(ScanCommand.Start)
            }
            is ScanState.Paused -> {
                updateState(ScanState.Running())
                emitCommand(ScanCommand.Start)
            }
            else -> {}
        }
    }

    fun startScanning() {
        // A model that never had a state is treated as Idle, so the first start emits Prepare.
        if (mutableScanState.value == null) {
            updateState(ScanState.Idle())
        }

        val currentState = mutableScanState.value
        // A Processing state is left as it is, so a pending scan result keeps the scanner paused.
        when (currentState) {
            is ScanState.Idle -> {
                updateState(ScanState.Preparing())
                emitCommand(ScanCommand.Prepare)
            }
            is ScanState.Preparing -> {
                // Already preparing, so the state is re-set without sending a second Prepare.
                updateState(ScanState.Preparing())
            }
            is ScanState.PrepareFailed -> {
                updateState(ScanState.Preparing())
                emitCommand(ScanCommand.Prepare)
            }
            is ScanState.Running -> {
                Log.w("ScannerViewModel", "Scanner  RESUMED in state `Running`")
                updateState(ScanState.Running())
            }
            is ScanState.Paused -> {
                updateState(ScanState.Running())
                emitCommand(ScanCommand.Start)
            }
            is ScanState.Processing -> {

            }
            null -> Unit
        }
    }

    fun stopScanning() {
        // A missing state becomes Idle, which the Idle branch below leaves as is, so nothing is
        // emitted.
        if (mutableScanState.value == null) {
            updateState(ScanState.Idle())
        }
        val currentState = mutableScanState.value


        when (currentState) {
            is ScanState.Idle -> Unit
            is ScanState.Preparing -> {
                updateState(ScanState.Idle())
                emitCommand(ScanCommand.Stop)
            }
            is ScanState.PrepareFailed -> {
                // Unlike the other non-idle states, PrepareFailed returns to Idle without emitting
                // Stop.
                updateState(ScanState.Idle())
            }
            is ScanState.Running -> {
                Log.w("ScannerViewModel", "Scanner STOPPED in state `Running`")
                updateState(ScanState.Idle())
                emitCommand(ScanCommand.Stop)
            }
            is ScanState.Paused -> {

                updateState(ScanState.Idle())
                emitCommand(ScanCommand.Stop)
            }
            is ScanState.Processing -> {
                updateState(ScanState.Idle())
                emitCommand(ScanCommand.Stop)
            }
            null -> Unit
        }
    }

    companion object {
    }
}
