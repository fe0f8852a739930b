/*
 * Shows a dialog that lists the downloadable files of one shop item, lets the user download each
 * one and opens files already on disk. The item arrives as a parcelable extra or from saved state.
 * Palmbook and audio items first fetch their file list from the API, while MlpEbook items take
 * their links from the item detail. Each download first passes a storage-permission check;
 * Palmbook files then need one more request for the actual link. Downloads run through a coroutine
 * on Android 10 and later, or through a bound DownloadFileService on older versions, whose
 * completion callback rebuilds the rows so their open buttons appear.
 */
package com.lanrodex.activities

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.IBinder
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import app.api.AppUrls
import app.api.ScaffoldFragment
import app.api.enqueueDownload

import app.files.AppUtils

import com.lanrodex.R
import com.lanrodex.app.Activity
import com.lanrodex.app.App
import com.lanrodex.app.DialogActivity
import com.lanrodex.app.DownloadFileService
import com.lanrodex.app.SimpleActivity
import com.lanrodex.booxylibrary.connection.Request
import com.lanrodex.booxylibrary.connection.Response
import com.lanrodex.booxylibrary.entities.shopItems.ShopItem
import com.lanrodex.booxylibrary.entities.shopItems.ShopItemFile
import com.lanrodex.booxylibrary.entities.shopItems.ShopItemFileType
import com.lanrodex.booxylibrary.entities.shopItems.ShopItemMlpEbook
import com.lanrodex.booxylibrary.entities.shopItems.ShopItemPalmbook
import com.lanrodex.booxylibrary.entities.shopItems.ShopItemType
import com.lanrodex.booxylibrary.entities.shopItems.detail.ShopItemDetailMlpEbook
import com.lanrodex.booxylibrary.entities.shopItems.detail.ShopItemMlpLink
import com.lanrodex.booxylibrary.ui.widget.ImageView
import com.lanrodex.booxylibrary.ui.widget.Toast
import com.lanrodex.entities.ResponseObject
import com.lanrodex.ui.dialog.ConfirmDialog
import com.lanrodex.ui.dialog.DialogBase
import com.lanrodex.ui.dialog.DialogFragment
import com.lanrodex.ui.dialog.ErrorDialog

import java.io.File
import java.util.Locale

import kotlinx.coroutines.launch

/**
 * The activity is also the ServiceConnection and the download listener for DownloadFileService, so
 * binding, listener registration and unbinding all go through this instance.
 */
class BuyingLinksDialogActivity : DialogActivity(), ServiceConnection, DownloadFileService.DownloadListener {

	/**
	 * Null only before readShopItem runs; most methods dereference it with !!, so it must be set
	 * in onCreate before anything else.
	 */
	private var shopItem : ShopItem? = null
	private var linksContainer: LinearLayout? = null
	/**
	 * Stays null until the file-list response arrives, or again after an empty list. A file's
	 * position in this list is also used as its id in file names, download requests and
	 * link-request extras.
	 */
	private var shopItemFiles: ArrayList<ShopItemFile>? = null
	private var downloadService : DownloadFileService? = null
	/**
	 * Holds the item whose download waits for the permission result; pendingMlpLink plays the same
	 * role for MlpEbook links.
	 */
	private var pendingFile: ShopItemFile? = null
	private var pendingMlpLink: ShopItemMlpLink? = null

	/**
	 * Shown once the user has already been asked for storage permission. Its primary button opens
	 * the app's system settings page, where the permission can still be granted by hand.
	 */
	class StoragePermissionDialog : DialogFragment() {

		override fun getDialogTag() = "permission_dialog"

		override fun prepareDialogBuilder(builder: DialogBase.Builder) {
			builder.setTitle(R.string.permission_dialog_title_insufficient)
			builder.setMessage(R.string.permission_dialog_msg_storage)
			builder.setPrimaryButton(R.string.permission_dialog_btn_settings) { d, which ->
				val appSettingsIntent = AppUtils.createAppSettingsIntent(App.getAppContext())
				startActivity(appSettingsIntent)
				d.dismiss()
			}
			builder.setSecondButton(R.string.action_cancel) { d, which ->
				d.dismiss()
			}
		}

		override fun adjustDialog(dialog: DialogBase) {}
	}

	/**
	 * If permission is missing, the link is remembered and onRequestPermissionsResult calls this
	 * method again after a grant.
	 */
	private fun onMlpLinkClicked(mlpLink: ShopItemMlpLink) {
		if (!checkStoragePermission()) {
			pendingMlpLink = mlpLink
			return
		}

		downloadMlpEbookLink(mlpLink)
	}

	/**
	 * Rebuilds the same directory and file name used when the file was downloaded, so the open
	 * intent points at that file. Types other than PalmBook and Audio do nothing.
	 */
	private fun openLocalFile(shopItemFile: ShopItemFile) {

		val directory: String?
		val filename: String?

		when (shopItem!!.type) {
			ShopItemType.PalmBook -> {
				filename = buildPalmbookFileName(shopItemFile)
				directory = getEbookDirectory()
			}

			ShopItemType.Audio -> {
				filename = toPathSegment(shopItemFile.name)
				directory = getAudiobookDirectory()
			}

			else -> return
		}

		if (filename == null || directory == null) {
			return
		}

		val openFileIntent = AppUtils.createOpenFileIntent(context, inDownloads(directory), filename)
		try {
			// If no installed app can open the file type, the exception is only logged and the
			// dialog stays open.
			startActivity(openFileIntent)
		} catch (e: ActivityNotFoundException) {
			e.printStackTrace()
		}
	}

	private fun openMlpLinkExternally(mlpLink: ShopItemMlpLink) {
		val filename = buildMlpFileName(mlpLink)
		val directory = getMlpDirectory()

		val openFileIntent = AppUtils.createOpenFileIntent(context, inDownloads(directory), filename)
		try {
			startActivity(openFileIntent)
		} catch (e: ActivityNotFoundException) {
			e.printStackTrace()
		}
	}

	/**
	 * The request's timeout is set to REQUEST_TIMEOUT, which has the same value as
	 * REQUEST_TIME_GET_PAGE_FILES; onResponseDone routes by that value, so changing either
	 * constant breaks the routing.
	 */
	private fun requestItemFiles() {
		val requestUrl = FILES_URL.replace(
			"{shop_item_id}",
			shopItem!!.shopItemId.toString()
		)

		Log.d(TAG, "requestItemFiles: url: $requestUrl")

		val request = Request(requestUrl).apply {
			setTimeout(REQUEST_TIMEOUT)
		}

		makeRequest(request)
	}

	/**
	 * Asks the API for the download link of one Palmbook file. The timeout value 11 is what sends
	 * the response to LinkResponseHandler, and the file's list index travels in the request extras
	 * so the handler can find the file again.
	 */
	private fun requestPalmbookLink(shopItem: ShopItemPalmbook?, shopItemFile: ShopItemFile) {
		Request(PALMBOOK_LINK_URL).apply {
			setTimeout(REQUEST_TIME_GET_PALMBOOK_LINK)
			setMethod(1)
			putParam("item_id", shopItem!!.detail.merchantId.toString())
			putParam("item_format", shopItemFile.type.name)
			extras = Bundle().apply {
				putInt(EXTRA_SHOP_ITEM_FILE, shopItemFiles!!.indexOf(shopItemFile))
			}
			makeRequest(this)
		}

		// The loading indicator is hidden again in LinkResponseHandler.onFinished.
		showLoading()
	}

	/**
	 * Entry point for drawing the content, and also the retry path. For Palmbook and audio items
	 * with no file list yet, it shows a loading layout and fetches the list; once the response
	 * handler stores the list and calls this again, the else branch draws the rows.
	 */
	private fun showItems() {
		setupFinishButton()

		val needsFileRequest = shopItem!!.type != ShopItemType.MlpEbook

		if (needsFileRequest && shopItemFiles == null) {
			setContentView(R.layout.dialog_activity_content_loading)
			requestItemFiles()
		} else {
			setContentView(R.layout.dialog_activity_content_list)
			bindLinksContainer()
			populateLinks()
		}
	}

	private fun showPlaceholder() {
		setContentView(R.layout.dialog_activity_content_placeholder)
	}

	private fun showErrorDialog() {
		ErrorDialog().apply {
			setMessage(context, R.string.error_dialog_msg_load_link)
			show(supportFragmentManager)
		}
	}

	/**
	 * Confirming retries the download with the network check bypassed; cancelling does nothing.
	 */
	private fun confirmMeteredDownload(shopItemFile: ShopItemFile) {
		ConfirmDialog().apply {
			setMessage(context, R.string.ebook_file_dialog_msg_metered)
			setConfirmDialogListener(object : ConfirmDialog.ConfirmDialogListener {

				override fun onConfirm() {
					downloadItemFile(shopItemFile, true)
				}

				override fun onCancel() {}
			})
			show(supportFragmentManager)
		}
	}

	private fun markStoragePermissionAsked() {
		preferences.edit()
			.putBoolean(PREF_ASKED_STORAGE_PERMISSION, true)
			.apply()
	}

	/**
	 * Reflects the currently active network only, as ConnectivityManager reports it.
	 */
	private fun isMeteredConnection(): Boolean {
		with(getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager) {
			return isActiveNetworkMetered
		}
	}

	/**
	 * Returns true when the download may go ahead right away. From Android 10 (Q) no permission is
	 * needed. Otherwise, if it was never requested, a dialog explains why and requests it when
	 * dismissed; if it was requested before, a dialog pointing to app settings is shown. Every
	 * false result leaves the caller to store the pending item.
	 */
	private fun checkStoragePermission(): Boolean {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			return true
		}

		if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			return true
		}

		if (!hasAskedStoragePermission()) {
			ErrorDialog().let { dialog ->
				dialog.setMessage(context, R.string.permission_dialog_msg_storage)
				dialog.setErrorDialogListener {
					requestStoragePermission()
				}
				dialog.show(supportFragmentManager)
			}

			return false
		}

		StoragePermissionDialog().show(supportFragmentManager)
		return false
	}

	/**
	 * The asked flag is stored right away, so the next refusal leads to the settings dialog
	 * instead of a second system prompt.
	 */
	private fun requestStoragePermission() {
		ActivityCompat.requestPermissions(
			this,
			arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
			REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE
		)
		markStoragePermissionAsked()
	}

	/**
	 * Only the audio path reaches this method. Only zip files on a metered network ask for
	 * confirmation first; the confirm dialog calls back with bypassNetworkCheck true so the
	 * question is not repeated.
	 */
	private fun downloadItemFile(shopItemFile: ShopItemFile, bypassNetworkCheck: Boolean) {
		if (!bypassNetworkCheck && shopItemFile.type == ShopItemFileType.zip && isMeteredConnection()) {
			confirmMeteredDownload(shopItemFile)
			return
		}

		val filename = toPathSegment(shopItemFile.name)
		val directory = getAudiobookDirectory()  // Jen pro audiobooky
		val shopItemFileIdx = shopItemFiles!!.indexOf(shopItemFile)
		val showItemId = shopItem!!.shopItemId
		val url = shopItemFile.link

		// filename is non-null here because toPathSegment only returns null for a null name.
		startDownload(showItemId, shopItemFileIdx, filename!!, directory, url)
	}

	/**
	 * filepath is a path under Downloads such as "/lanrodex/e-books/Name[42]/". The coroutine path
	 * passes it unchanged, while the service path turns it into an absolute path. The service is
	 * started and then bound so that this activity receives onRequestCompleted.
	 */
	private fun startDownload(showItemId: Int, fileIdx: Int, filename: String, filepath: String, url: String) {
		// Android 10+ downloads in a coroutine, older versions through DownloadFileService
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			lifecycleScope.launch {
				enqueueDownload(showItemId, url, filepath, filename)
			}
		} else {
			// filepath starts with "/", so plain concatenation produces a path under Downloads,
			// such as ".../Download/lanrodex/audiobooks/Name[42]/".
			val path = inDownloads(filepath)
			val downloadRequest = DownloadFileService.Request(showItemId, fileIdx, url, filename, path)
			DownloadFileService.start(context, downloadRequest)
			DownloadFileService.bind(this, this)
		}
	}

	/**
	 * MlpEbook downloads use the detail id as the item id and the link's own id as the file index,
	 * not a position in shopItemFiles.
	 */
	private fun downloadMlpEbookLink(mlpLink: ShopItemMlpLink) {
		val filename = buildMlpFileName(mlpLink)
		val directory = getMlpDirectory()
		val showItemId = (shopItem!!.detail as ShopItemDetailMlpEbook).id
		val fileIdx = mlpLink.id
		val url = mlpLink.url

		startDownload(showItemId, fileIdx, filename, directory, url)
	}

	/**
	 * Called with the link returned by the Palmbook link request; the name and folder match what
	 * openLocalFile and isFileDownloaded look for.
	 */
	private fun downloadFileFromLink(shopItemFile: ShopItemFile, link: String) {
		val filename = buildPalmbookFileName(shopItemFile)
		val directory = getEbookDirectory()
		val shopItemFileIdx = shopItemFiles!!.indexOf(shopItemFile)
		val showItemId = shopItem!!.shopItemId
		val url = link

		startDownload(showItemId, shopItemFileIdx, filename, directory, url)
	}

	private fun bindLinksContainer() {
		linksContainer = findViewById<View>(R.id.dialog_activity_links_container) as LinearLayout
	}

	/**
	 * Builds one row for a Palmbook or audio file. The size is shown in parentheses only when
	 * present. The open button is INVISIBLE rather than GONE, so it keeps its place in the row
	 * until the file exists on disk.
	 */
	private fun createFileRow(shopItemFile: ShopItemFile): View {
		val view = layoutInflater.inflate(R.layout.dialog_activity_link_item, linksContainer, false)

		val iconView = view.findViewById<ImageView>(R.id.dialog_activity_item_icon)
		val sizeView = view.findViewById<TextView>(R.id.dialog_activity_item_size)
		val labelView = view.findViewById<TextView>(R.id.dialog_activity_item_title)
		val downloadBtn = view.findViewById<View>(R.id.dialog_activity_item_download_btn)
		val openBtn = view.findViewById<View>(R.id.dialog_activity_item_open_btn)

		iconView.setImageDrawable(resources.getDrawable(shopItemFile.type.iconDrawableRes))
		sizeView.text = if (shopItemFile.size.isNullOrEmpty()) "" else "(${shopItemFile.size})"

		when (shopItem!!.type) {
			ShopItemType.PalmBook -> labelView.text = "${shopItem!!.detail.name}.${shopItemFile.type.fileExtension}"
			ShopItemType.Audio -> labelView.text = shopItemFile.name
			else -> {}
		}

		openBtn.visibility = if (isFileDownloaded(shopItemFile)) View.VISIBLE else View.INVISIBLE
		downloadBtn.setOnClickListener { handleFileDownload(shopItemFile) }
		openBtn.setOnClickListener { openLocalFile(shopItemFile) }
		return view
	}

	private fun createMlpLinkRow(mlpLink: ShopItemMlpLink): View {
		val view = layoutInflater.inflate(R.layout.dialog_activity_link_item, linksContainer, false)

		val iconView = view.findViewById<ImageView>(R.id.dialog_activity_item_icon)
		val sizeView = view.findViewById<TextView>(R.id.dialog_activity_item_size)
		val labelView = view.findViewById<TextView>(R.id.dialog_activity_item_title)
		val downloadBtn = view.findViewById<View>(R.id.dialog_activity_item_download_btn)
		val openBtn = view.findViewById<View>(R.id.dialog_activity_item_open_btn)

		// The format is matched against the enum constant names in lowercase; any format without a
		// matching constant gets the unknown icon.
		val formatType = try {
			ShopItemFileType.valueOf(mlpLink.format.lowercase(Locale.getDefault()))
		} catch (e: IllegalArgumentException) {
			ShopItemFileType.unknown
		}

		iconView.setImageDrawable(ContextCompat.getDrawable(view.context, formatType.iconDrawableRes))
		labelView.text = mlpLink.format
		sizeView.visibility = View.GONE

		openBtn.visibility = if (isMlpLinkDownloaded(mlpLink)) View.VISIBLE else View.INVISIBLE
		downloadBtn.setOnClickListener { onMlpLinkClicked(mlpLink) }
		openBtn.setOnClickListener { openMlpLinkExternally(mlpLink) }

		return view
	}

	/**
	 * Inflated without attaching; populateLinks adds it between rows.
	 */
	private fun createSeparatorView(): View =
		layoutInflater.inflate(R.layout.dialog_activity_link_separator, linksContainer, false)

	/**
	 * Activity-private preferences, read again on every access; they only hold the
	 * storage-permission-asked flag.
	 */
	private val preferences: SharedPreferences
		get() = getPreferences(MODE_PRIVATE)

	/**
	 * Turns a name into a single path segment: slashes and backslashes become underscores, so
	 * "a/b" gives "a_b", and the names "." and ".." become "_" and "__" so they cannot point at
	 * the current or parent folder. A null name gives null.
	 */
	private fun toPathSegment(name: String?): String? {
		if (name == null) return null
		val segment = name.replace('/', '_').replace('\\', '_')
		return if (segment == "." || segment == "..") segment.replace('.', '_') else segment
	}

	/** The folder under public Downloads where the download worker or service saves into [directory]. */
	private fun inDownloads(directory: String) =
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + directory

	/**
	 * For an item named "Tales" with id 42 this gives "/lanrodex/audiobooks/Tales[42]/".
	 */
	private fun getAudiobookDirectory(): String {
		val name = toPathSegment(shopItem!!.detail.name)
		return "/lanrodex/audiobooks/${name}[${shopItem!!.shopItemId}]/"
	}

	/**
	 * The id in brackets is shopItemId * 1000 plus the list index. For item 42 named "Tales", the
	 * file at index 1 with extension "pdf" gives "Tales[42001].pdf". Files of one item stay apart
	 * only while an item has fewer than 1000 files.
	 */
	private fun buildPalmbookFileName(shopItemFile: ShopItemFile): String {
		val format = shopItemFile.type.fileExtension
		// file id combines the shop item id and the file index
		val id = "[" + (shopItemFiles!!.indexOf(shopItemFile) + shopItem!!.shopItemId * 1000) + "]"
		val title = toPathSegment(shopItem!!.detail.name)
		val filename = title + id + "." + format
		return filename
	}

	private fun getEbookDirectory(): String {
		val name = toPathSegment(shopItem!!.detail.name)
		return "/lanrodex/e-books/${name}[${shopItem!!.shopItemId}]/"
	}

	/**
	 * For an item named "Tales", link id 7 and format "epub", this gives "Tales[7].epub".
	 */
	private fun buildMlpFileName(mlpLink: ShopItemMlpLink): String {
		val name = toPathSegment(shopItem!!.detail.name)
		return "${name}[${mlpLink.id}].${toPathSegment(mlpLink.format)}"
	}

	/**
	 * Uses the detail id rather than shopItemId, so it matches the id that downloadMlpEbookLink
	 * sends with the download.
	 */
	private fun getMlpDirectory(): String {
		val name = toPathSegment(shopItem!!.detail.name)
		val detail = shopItem!!.detail as ShopItemDetailMlpEbook
		return "/lanrodex/e-books/${name}[${detail.id}]/"
	}

	/**
	 * True only when the flag was stored as true by markStoragePermissionAsked.
	 */
	private fun hasAskedStoragePermission(): Boolean {
		return preferences.contains(PREF_ASKED_STORAGE_PERMISSION) &&
			preferences.getBoolean(PREF_ASKED_STORAGE_PERMISSION, false)
	}

	/**
	 * Decides whether the open button is visible by checking for the file at the same path that
	 * the download writes to.
	 */
	private fun isFileDownloaded(shopItemFile: ShopItemFile): Boolean {
		val filename: String?
		val directory: String?

		when (shopItem!!.type) {
			ShopItemType.PalmBook -> {
				filename = buildPalmbookFileName(shopItemFile)
				directory = getEbookDirectory()
			}
			ShopItemType.Audio -> {
				filename = toPathSegment(shopItemFile.name)
				directory = getAudiobookDirectory()
			}
			else -> return false
		}

		if (filename == null || directory == null) {
			return false
		}

		val file = File(inDownloads(directory), filename)
		return file.exists()
	}

	private fun isMlpLinkDownloaded(mlpLink: ShopItemMlpLink): Boolean {
		val filename = buildMlpFileName(mlpLink)
		val directory = getMlpDirectory()
		val file = File(inDownloads(directory), filename)
		return file.exists()
	}

	/**
	 * Audio files download straight from their stored link; Palmbook files first need a link
	 * request. Any other item type throws, which only happens if an MlpEbook item somehow reaches
	 * a file row.
	 */
	private fun handleFileDownload(shopItemFile: ShopItemFile) {
		if (!checkStoragePermission()) {
			pendingFile = shopItemFile
			return
		}

		when (shopItem!!.type) {
			ShopItemType.Audio -> downloadItemFile(shopItemFile, false)
			ShopItemType.PalmBook -> requestPalmbookLink(shopItem as ShopItemPalmbook?, shopItemFile)
			else -> throw RuntimeException("Unknown type: ${shopItem!!.type.name}")
		}
	}

	private fun setupFinishButton() {
		positiveButton.apply {
			setText(R.string.dialog_btn_close)
			visibility = View.VISIBLE
			setOnClickListener {
				finish()
			}
		}
	}

	/**
	 * Saved state takes priority over the launching intent. Only the item is restored, so after
	 * recreation the file list is fetched again.
	 */
	private fun readShopItem(savedInstanceState: Bundle?) {
		shopItem = if (savedInstanceState != null) {
			savedInstanceState.getParcelable("shop_item")
		} else {
			intent.extras!!.getParcelable("shop_item")
		}
	}

	/**
	 * Clears the container and rebuilds every row; it runs again after each finished service
	 * download, which refreshes the open buttons. A separator goes in only when a row is already
	 * present, so n rows get n-1 separators.
	 */
	private fun populateLinks() {
		linksContainer!!.removeAllViews()

		if (shopItem!!.type != ShopItemType.MlpEbook) {
			shopItemFiles!!.forEach { shopItemFile ->
				if (linksContainer!!.childCount > 0) {
					linksContainer!!.addView(createSeparatorView())
				}
				val view = createFileRow(shopItemFile)
				linksContainer!!.addView(view)
			}
		} else {
			val links = (shopItem as ShopItemMlpEbook).detail.links
			links.forEach { link ->
				if (linksContainer!!.childCount > 0) {
					linksContainer!!.addView(createSeparatorView())
				}
				val view = createMlpLinkRow(link)
				linksContainer!!.addView(view)
			}
		}
	}

	/**
	 * Only reached on the service path (before Android 10), since only there does this activity
	 * register as a listener.
	 */
	override fun onRequestCompleted(request: DownloadFileService.Request) {
		populateLinks()
	}

	/**
	 * Responses are routed by request tag: 10 marks the file-list request and 11 marks the Palmbook
	 * link request.
	 */
	override fun onResponseDone(response: Response) {
		// The timeout value set on each request serves as its route: 10 for the file list, 11 for
		// the Palmbook link. Any other value is ignored.
		when (response.requestTimeout) {
			REQUEST_TIME_GET_PAGE_FILES -> ItemFilesResponseHandler(response).process()
			REQUEST_TIME_GET_PALMBOOK_LINK -> LinkResponseHandler(response).process()
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setTitle(R.string.dialog_title_reading_options)

		readShopItem(savedInstanceState)
		showItems()
	}

	/**
	 * unbindService throws IllegalArgumentException when nothing was bound, for example when no
	 * download was started or downloads ran through the coroutine path; that case is only logged.
	 */
	override fun onDestroy() {
		super.onDestroy()
		try {
			unbindService(this)
		} catch (e: IllegalArgumentException) {
			e.printStackTrace()
		}
	}

	/**
	 * The binder is cast to the service's local binder, so this only works with a service running
	 * in the same process.
	 */
	override fun onServiceConnected(name: ComponentName, service: IBinder) {
		downloadService = (service as DownloadFileService.LocalBinder).service
		if (downloadService != null) {
			downloadService!!.addListener(this)
		}
	}

	override fun onServiceDisconnected(name: ComponentName) {
		if (downloadService != null) {
			downloadService!!.removeListener(this)
			downloadService = null
		}
	}

	/**
	 * After a grant, the stored item goes back through its click handler, which checks permission
	 * again and starts the download. The pending file is checked before the pending link, and a
	 * refusal simply drops the stored item.
	 */
	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)

		if (requestCode == REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE) {
			val file = pendingFile
			if (file != null) {
				pendingFile = null
				if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					handleFileDownload(file)
				}
			} else {
				val link = pendingMlpLink
				if (link != null) {
					pendingMlpLink = null
					if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						onMlpLinkClicked(link)
					}
				}
			}
		}
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		outState.putParcelable("shop_item", shopItem)
	}

	/**
	 * Handles the file-list response. Error cases replace the content with a placeholder or an
	 * offline layout; the offline layout's button calls showItems, which fetches the list again
	 * because shopItemFiles is still null.
	 */
	private inner class ItemFilesResponseHandler(response: Response) : SimpleActivity.ResponseHandler(response) {

		override fun onRetry() {
			super.onRetry()
			setContentView(R.layout.dialog_activity_content_offline)
			val tryAgainBtn = findViewById<View>(R.id.placeholder_btn_try)
			tryAgainBtn.setOnClickListener { showItems() }
		}

		override fun onNetworkError() {
			super.onNetworkError()
			showPlaceholder()
		}

		override fun onSuccess2() {
			super.onSuccess2()
			showPlaceholder()
		}

		override fun onPartialSuccess() {
			super.onPartialSuccess()
			showPlaceholder()
		}

		/**
		 * An empty or missing list is reset to null so that a later showItems fetches it again
		 * rather than drawing an empty list.
		 */
		override fun onResponse(response: ResponseObject) {
			shopItemFiles = response.getShopItemFiles()
			if (shopItemFiles.isNullOrEmpty()) {
				shopItemFiles = null
				showPlaceholder()
			} else {
				showItems()
			}
		}
	}

	/**
	 * Handles the Palmbook link response. Failures show an error dialog or a retry toast, and
	 * onFinished hides the loading indicator that requestPalmbookLink showed.
	 */
	private inner class LinkResponseHandler(response: Response) : SimpleActivity.ResponseHandler(response) {

		override fun onRetry() {
			super.onRetry()
			Toast.makeWarningText(context, R.string.toast_msg_retry).show()
		}

		override fun onFinished() {
			super.onFinished()
			hideLoading()
		}

		override fun onNetworkError() {
			super.onNetworkError()
			showErrorDialog()
		}

		override fun onSuccess2() {
			super.onSuccess2()
			showErrorDialog()
		}

		override fun onPartialSuccess() {
			super.onPartialSuccess()
			showErrorDialog()
		}

		override fun onResponse(responseObject: ResponseObject) {
			// The index was stored by requestPalmbookLink; it stays valid because shopItemFiles is
			// not replaced while the dialog shows the rows.
			val shopItemFileIndex = response.request.extras.getInt(EXTRA_SHOP_ITEM_FILE)
			val shopItemFile = shopItemFiles!![shopItemFileIndex]
			val link = responseObject.string
			downloadFileFromLink(shopItemFile, link!!)
		}
	}

	companion object {

		private val TAG = BuyingLinksDialogActivity::class.java.simpleName

		@JvmStatic
		private val FILES_URL = AppUrls.apiBaseUrl + "/Shop/GetFiles/{shop_item_id}"

		@JvmStatic
		private val PALMBOOK_LINK_URL = AppUrls.apiBaseUrl + "/Shop/GetPalmknihyLink"

		private const val EXTRA_SHOP_ITEM_FILE = "shopItemFile"
		private const val REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE = 65
		private const val PREF_ASKED_STORAGE_PERMISSION = "askedStoragePermission"
		private const val REQUEST_TIME_GET_PAGE_FILES = 10
		private const val REQUEST_TIME_GET_PALMBOOK_LINK = 11
		private const val REQUEST_TIMEOUT = 10

		/**
		 * Both launchers put the item under "shop_item", the key readShopItem reads.
		 */
		@JvmStatic
		fun launchFromFragment(fragment: ScaffoldFragment, shopItem: ShopItem?) {
			val intent = Intent(fragment.activity, BuyingLinksDialogActivity::class.java)
			intent.putExtra("shop_item", shopItem)
			fragment.startActivity(intent)
		}

		@JvmStatic
		fun launchFromActivity(activity: Activity, shopItem: ShopItem?) {
			val intent = Intent(activity, BuyingLinksDialogActivity::class.java)
			intent.putExtra("shop_item", shopItem)
			activity.startActivity(intent)
		}
	}
}
