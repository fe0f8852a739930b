/*
 * Lists the book's shop items in a RecyclerView through ShopItemAdapter3, acting as that adapter's
 * callback for clicks, sample playback and a watchdog request. Audio samples play through one
 * MediaPlayer that is created lazily and reused. PlaybackState tracks the sample being played, and
 * ProgressHandler pushes its position to the adapter once per second until playback completes, is
 * toggled off, or the fragment stops. The watchdog request is tagged with timeout 36, so
 * onResponse can send its response to SaveWatchdogCallback, which shows a toast and marks the
 * watchdog as saved.
 */
package app.bookdetails

import android.content.ActivityNotFoundException
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Message
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.ShopItemAdapter3
import app.api.AppUrls
import app.files.AppUtils
import com.lanrodex.R
import com.lanrodex.activities.AntigItemDetailActivity
import com.lanrodex.activities.BuyingAddToCartInfoDialogActivity
import com.lanrodex.activities.BuyingLinksDialogActivity
import com.lanrodex.activities.LoginDialogActivity
import com.lanrodex.booxylibrary.connection.Request
import com.lanrodex.booxylibrary.connection.Response
import com.lanrodex.booxylibrary.entities.shopItems.ShopItem
import com.lanrodex.booxylibrary.entities.comparator.ComparatorProduct
import com.lanrodex.booxylibrary.entities.shopItems.ShopItemAudio
import com.lanrodex.booxylibrary.entities.shopItems.ShopItemType
import com.lanrodex.booxylibrary.entities.shopItems.detail.ShopItemDetailPrinovio
import com.lanrodex.booxylibrary.ui.widget.Toast
import com.lanrodex.entities.ResponseObject
import java.io.IOException

class ShopItemAudioFragment : BaseFragment(),
    ShopItemAdapter3.Callback,
    MediaPlayer.OnCompletionListener,
    MediaPlayer.OnPreparedListener {

    companion object {
    }

    private lateinit var recyclerView: RecyclerView
    /**
     * The book's shop items minus those of type Unknown. It is null when the book has no shop item
     * list.
     */
    private var playableItems: List<ShopItem>? = null
    private lateinit var adapter: ShopItemAdapter3

    private var player: MediaPlayer? = null
    /**
     * Non-null from the moment a sample is requested until it completes or is stopped. The tick
     * handler and the stop branch of onPlayClick force-unwrap it.
     */
    private var playbackState: PlaybackState? = null

    private val progressHandler = ProgressHandler()

    inner class PlaybackState(val item: ShopItemAudio) {
        var position: Int = 0
        var duration: Int = 0
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * fragment.
     */
    private inner class ProgressHandler : Handler() {
        private val messageWhat = 525

        /**
         * Each tick converts milliseconds to whole seconds, so a current position of 65400 ms
         * becomes 65. It then reschedules itself, so ticks continue until cancelProgress removes
         * the pending message.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == messageWhat) {
                val playbackState = this@ShopItemAudioFragment.playbackState!!
                playbackState.position = player!!.currentPosition / 1000
                playbackState.duration = player!!.duration / 1000
                adapter.updatePlayback(playbackState.item, playbackState)
                scheduleProgress()
            }
        }

        fun scheduleProgress() {
            sendEmptyMessageDelayed(messageWhat, 1000)
        }

        fun cancelProgress() {
            removeMessages(messageWhat)
        }
    }

    override fun onCreateContent(savedState: Bundle?) {
        super.onCreateContent(savedState)
        setContentLayout(R.layout.fragment_shopitem_recycler)
        setupViews()
    }

    /**
     * Clears the state and notifies the adapter with null so the row leaves its playing look.
     * reset returns the player to idle, so the next onPlayClick can set a new data source.
     */
    override fun onCompletion(mp: MediaPlayer) {
        val playbackState = playbackState ?: return
        val item = playbackState.item
        this.playbackState = null
        adapter.updatePlayback(item, this.playbackState)
        progressHandler.cancelProgress()
        mp.reset()
        if (activity != null)
            requireActivity().setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE)
    }

    /**
     * Routes the hardware volume keys to the music stream while a sample plays. The first progress
     * tick follows one second after start.
     */
    override fun onPrepared(mp: MediaPlayer) {
        if (activity != null)
            requireActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC)
        mp.start()
        progressHandler.scheduleProgress()
    }

    /**
     * Stops playback and ticks but leaves playbackState set. onPlayClick resets the player before
     * reusing it.
     */
    override fun onStop() {
        super.onStop()
        val mp = player ?: return
        mp.stop()
        progressHandler.cancelProgress()
        if (activity != null)
            requireActivity().setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE)
    }

    private fun setupViews() {
        findRecyclerView()
        setupAdapter()
    }

    private fun findRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView) as RecyclerView
    }

    private fun setupAdapter() {
        playableItems = book!!.shopItems?.filter { it.type != ShopItemType.Unknown }
        adapter = ShopItemAdapter3(
            activityInstance,
            this
        )
        recyclerView.adapter = adapter
        // Views of view type 1 are never kept in the recycled pool, so each one is created anew.
        recyclerView.recycledViewPool.setMaxRecycledViews(1, 0)
    }

    override fun getShopItems(): List<ShopItem>? {
        return playableItems
    }

    override fun getComparisonItems(): List<ComparatorProduct>? {
        return book!!.comparatorProducts
    }

    /**
     * A logged-in user gets the add-to-cart info dialog, and anyone else is sent to login.
     */
    override fun onItemClick(item: ShopItem) {
        if (app.isLoggedIn)
            BuyingAddToCartInfoDialogActivity.launchFromFragment(this, item)
        else
            LoginDialogActivity.launch(activity)
    }

    // Watchdog-related methods:
    private var watchdogSaved = false
    /**
     * Reports watchdogSaved, which becomes true only after a successful watchdog response.
     */
    override fun isLoading(): Boolean {
        return watchdogSaved
    }

    override fun onBookClick() {
        saveWatchdog()
    }

    /**
     * False when the layout manager is missing or is not a LinearLayoutManager, and when item 0 is
     * not fully visible.
     */
    override fun isListAtTop(): Boolean {
        return (recyclerView.layoutManager as LinearLayoutManager?)
            ?.let { it.findFirstCompletelyVisibleItemPosition() == 0 } ?: false
    }

    private fun saveWatchdog() {
        val request = Request(AppUrls.apiBaseUrl + "/Prinovio/SaveWatchdog")
        request.appendQueryParam("book_id", book!!.id.toString())
        // The timeout value also marks the request, and onResponse matches on it to recognise this
        // response.
        request.setTimeout(36)
        sendRequest(request)
    }

    override fun onResponse(response: Response) {
        super.onResponse(response)
        if (response.requestTimeout == 36)
            SaveWatchdogCallback(response).process()
    }

    private inner class SaveWatchdogCallback(response: Response) : app.api.BaseFragment.BaseResponseHandler(response) {

        override fun onRetry() {
            super.onRetry()
            Toast.makeWarningText(requireContext(), R.string.prinovio_nonexistent_server_error)
                .show()
        }

        override fun onSuccess2() {
            super.onSuccess2()
            Toast.makeWarningText(requireContext(), R.string.prinovio_already_exists_message)
                .show()
        }

        override fun onPartialSuccess() {
            super.onPartialSuccess()
            Toast.makeWarningText(requireContext(), R.string.prinovio_search_error)
                .show()
        }

        /**
         * Marks the watchdog as saved and redraws all rows so the adapter can reflect the new
         * state.
         */
        override fun handleResponse(responseObject: ResponseObject) {
            super.handleResponse(responseObject)
            Toast.makeInfoText(requireContext(), R.string.prinovio_added_to_watchdog_message)
                .show()
            setWatchdogSaved(true)
            adapter.notifyDataSetChanged()
        }
    }

    fun setWatchdogSaved(p: Boolean) {
        this.watchdogSaved = p
    }
    // / Watchdog-related methods

    override fun onOpenUrl(url: String) {
        val intent = AppUtils.createViewIntent(url)
        try {
            startActivity(intent)
        } catch (ex: ActivityNotFoundException) {
            ex.printStackTrace()
        }
    }

    override fun onItemSelected(shopItem: ShopItem) {
        BuyingLinksDialogActivity.launchFromFragment(this, shopItem)
    }

    override fun onPrinovioDetailClick(shopItemDetailPrinovio: ShopItemDetailPrinovio) {
        startActivity(
            AntigItemDetailActivity.createIntent(
            requireContext(),
            shopItemDetailPrinovio.id
        ))
    }

    /**
     * When a sample is playing, it is stopped and its row is cleared first. Tapping that same item
     * only stops it, while tapping a different one goes on to start the new sample. The player is
     * reset before setDataSource so a stopped or completed player can be reused. The adapter is
     * told about the new item before onPrepared actually starts playback.
     */
    override fun onPlayClick(item: ShopItemAudio) {
        if (player == null) {
            player = MediaPlayer()
            player!!.setOnCompletionListener(this)
            player!!.setOnPreparedListener(this)
        }
        if (player!!.isPlaying) {
            player!!.stop()
            player!!.reset()
            // Safe to unwrap only because playbackState is set whenever the player is playing.
            val playbackState = playbackState!!
            val oldItem = playbackState.item
            this.playbackState = null
            adapter.updatePlayback(oldItem, this.playbackState)
            progressHandler.cancelProgress()
            if (activity != null)
                requireActivity().setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE)
            if (item === oldItem)
                return
        }

        playbackState = PlaybackState(item)
        try {
            player!!.reset()
            player!!.setDataSource(item.detail.sampleUrl)
            // prepareAsync returns at once; onPrepared starts playback and schedules progress.
            player!!.prepareAsync()
            adapter.updatePlayback(item, playbackState)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

}
