/*
 * A screen for building an offer: the user enters an indefinite book count, picks a carrier and
 * attaches up to six camera photos, all stored in the shared PrinovioCreateOffer data. A photo
 * goes through these steps: takePhoto checks the camera permission, and the permission callback
 * re-enters takePhoto. It then creates a temporary file and content URI, and keeps both in fields
 * that survive re-creation through the saved state. After the camera returns, saveCapturedPhoto
 * shrinks the image on a background thread, writes a new JPEG, deletes the temporary file and adds
 * the new file's URI on the main thread. The view observes the offer data and re-renders the
 * carrier row and photo list on each change.
 */
package app.prinovio.offer

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import app.files.AppUtils
import app.storage.ImageLoader
import app.ui.binding.MainScreenBinding
import com.lanrodex.R
import com.lanrodex.activities.PrinovioCarriersSelectDialogActivity
import com.lanrodex.booxylibrary.ui.widget.Toast
import com.lanrodex.entities.prinovio.PrinovioCreateOffer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream

class OfferAddBookFragment :
    BaseBindingFragment<MainScreenBinding>() {

    /**
     * Set by takePhoto before the camera starts and read when its result arrives, so it is saved
     * and restored in case the fragment is re-created meanwhile.
     */
    private var cameraUri: Uri? = null

    private var photoFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no saved state both fields stay null, and onCameraResult then ignores the result
        // because cameraUri is null.
        cameraUri = savedInstanceState?.getParcelable("camera_uri")
        photoFile = savedInstanceState?.getString("photo_file")?.let { File(it) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("camera_uri", cameraUri)
        outState.putString("photo_file", photoFile?.absolutePath)
    }

    /**
     * Registered in a property initializer, so registration happens while the fragment is being
     * constructed, before it is started, as the Activity Result API requires.
     */
    private val cameraLauncher =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
            onCameraResult(success)
        }

    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            onCameraPermissionGranted(granted)
        }

    private fun onCameraPermissionGranted(granted: Boolean) {
        // A denied permission ends the flow silently, with no photo and no message.
        if (!granted) return
        takePhoto()
    }

    private fun onCameraResult(success: Boolean) {
        // A cancelled capture or a lost URI saves nothing.
        if (!success || cameraUri == null) return
        saveCapturedPhoto()
    }

    private fun takePhoto() {
        if (!hasCameraPermission()) {
            permissionLauncher.launch(Manifest.permission.CAMERA)
            return
        }
        // The temporary name carries a timestamp and goes in the same folder as the saved offer
        // images.
        val file = File(
            AppUtils.getBookImagesFolder(requireContext()),
            "tmp_${System.currentTimeMillis()}.jpg"
        )
        // The authority is the app's package name plus ".provider", so a FileProvider with that
        // authority must cover the book images folder.
        val uri = FileProvider.getUriForFile(
            requireContext(),
            "${requireContext().applicationContext.packageName}.provider",
            file
        )
        // Both are stored before launching, because the result callback only reports success and
        // relies on these fields to find the image.
        this.cameraUri = uri
        this.photoFile = file
        cameraLauncher.launch(uri)
    }

    private fun hasCameraPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Downscales the captured photo into a new offer image, removes the temporary
     * camera file and adds the new image to the offer on the main thread.
     */
    private fun saveCapturedPhoto() {
        lifecycleScope.launch(Dispatchers.IO) {
            // A bounds-only decode fills outWidth and outHeight without allocating pixels, giving
            // the sizes both helpers need.
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(photoFile!!.absolutePath, options)
            val (targetWidth, targetHeight) = calculateScaledSize(options)
            // Sampling keeps the full decode small, and createScaledBitmap then produces the exact
            // target. For example, 4000x3000 gives a target of 1280x960 and a sample size of 2, so
            // the image decodes at 2000x1500 and is scaled to 1280x960.
            options.inSampleSize = calculateInSampleSize(options, targetWidth, targetHeight)
            options.inJustDecodeBounds = false
            val sampled = BitmapFactory.decodeFile(photoFile!!.absolutePath, options)
            val bitmap = Bitmap.createScaledBitmap(sampled, targetWidth, targetHeight, true)

            val savedFile = File(
                AppUtils.getBookImagesFolder(requireContext()),
                "offer_img_${System.currentTimeMillis()}.jpg"
            )
            savedFile.createNewFile()
            val out = FileOutputStream(savedFile)
            // Stored as JPEG at quality 95.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)
            out.flush()
            out.close()

            // The temporary camera file is removed only after the scaled copy has been written.
            photoFile?.delete()

            withContext(Dispatchers.Main) {
                // The offer stores the image as a file URI string, which PhotosAdapter later turns
                // back into a file name.
                PrinovioCreateOffer.addPhoto(Uri.fromFile(savedFile).toString())
            }
        }
    }

    /**
     * Compute scaled output size: max side is 1280 px, preserve aspect ratio
     */
    private fun calculateScaledSize(options: BitmapFactory.Options): Pair<Int, Int> {
        // For example, a portrait 3000x4000 gives 3000*1280/4000 = 960, so 960x1280. A square
        // image takes the else branch and becomes 1280x1280. Integer division rounds the shorter
        // side down.
        val origW = options.outWidth
        val origH = options.outHeight
        val maxSide = 1280

        return if (origW > maxSide || origH > maxSide) {
            if (origH > origW) {
                val ratio = origW * maxSide / origH
                ratio to maxSide
            } else {
                val ratio = origH * maxSide / origW
                maxSide to ratio
            }
        } else {
            // Images whose sides are both at most 1280 keep their size, so calculateInSampleSize
            // then returns 1.
            origW to origH
        }
    }

    /**
     * Returns the largest power-of-2 inSampleSize that keeps the image
     * at least as large as the target dimensions.
     */
    private fun calculateInSampleSize(options: BitmapFactory.Options, targetW: Int, targetH: Int): Int {
        val srcH = options.outHeight
        val srcW = options.outWidth
        var size = 1
        // Doubling continues only while half of the sampled size is still strictly larger than the
        // target on both sides. For 4000x3000 with a target of 1280x960: at size 1, 1500>960 and
        // 2000>1280, so size becomes 2; at size 2, 750 is not above 960, so the loop stops.
        while (srcH / 2 / size > targetH && srcW / 2 / size > targetW) {
            size *= 2
        }
        return size
    }

    override fun createViewBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?
    ): MainScreenBinding {
        return MainScreenBinding.inflate(inflater, parent, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // The offer data must already hold a value when the view is created.
        val cyneLix = PrinovioCreateOffer.data.value!!

        if (cyneLix.indefiniteBooksCount != null) {
            binding.editText.setText(cyneLix.indefiniteBooksCount.toString())
        }

        // These handlers receive the offer object read above, not values delivered later through
        // the observer.
        binding.secondButton.setOnClickListener { onIndefiniteCountConfirmed(binding, cyneLix, it) }
        binding.firstButton.setOnClickListener { onAddPhotoClicked(it) }
        binding.recyclerView.adapter = PhotosAdapter()
        binding.toolbar.inputEdit.setOnClickListener { onSelectCarrierClicked(cyneLix, it) }
        binding.titleTextView.setOnClickListener { onHelpLinkClicked(it) }
        binding.firstTextView.setText(R.string.offer_add_book_label)

        // Tied to the view lifecycle, so rendering stops when the view is destroyed and starts
        // again with a new view.
        PrinovioCreateOffer.data.observe(viewLifecycleOwner, ::renderOffer)
    }

    private fun onIndefiniteCountConfirmed(binding: MainScreenBinding, offer: PrinovioCreateOffer, it: View) {
        val count = binding.editText.text.toString().toIntOrNull()
        // The count must reach the carrier minimum; with no carrier any positive number passes,
        // while zero, negatives and non-numbers warn.
        if (count == null || count < (offer.minPriceCarrier?.minimumIndefiniteCount ?: 1)) {
            Toast.makeWarningText(requireContext(), R.string.prinovio_enter_indefinite_books_count).show()
            return
        }
        hideSoftKeyboard()
        // The count is written into the shared offer before the host activity closes.
        PrinovioCreateOffer.setIndefiniteBooksCount(count)
        requireActivity().finish()
    }

    private fun onAddPhotoClicked(it: View) {
        val cyneLix = PrinovioCreateOffer.data.value!!
        // Up to five stored photos, another capture is allowed; at six or more the user is warned
        // instead.
        if (cyneLix.photos.size < 6) {
            takePhoto()
        } else {
            Toast.makeWarningText(requireContext(), R.string.offer_max_6_images).show()
        }
    }

    private fun onSelectCarrierClicked(offer: PrinovioCreateOffer, it: View) {
        // The carrier list is opened for the offer's country.
        startActivity(PrinovioCarriersSelectDialogActivity.newIntent(requireContext(), offer.country.name))
    }

    private fun onHelpLinkClicked(it: View) {
        // If no installed app can open the help address, a warning is shown instead of crashing.
        try {
            startActivity(AppUtils.createViewIntent(getString(R.string.google_maps_help)))
        } catch (ex: ActivityNotFoundException) {
            Toast.makeWarningText(requireContext(), R.string.intent_activity_not_found).show()
        }
    }

    private fun renderOffer(offer: PrinovioCreateOffer) {
        bindCarrier(offer)
        bindPhotos(offer.photos)
    }


    private fun bindCarrier(offer: PrinovioCreateOffer) {
        offer.carrier.let { carrier ->
            with(binding.toolbar) {
                // With no carrier, the details row is hidden and the field is cleared.
                if (carrier == null) {
                    this.carrierHolder.visibility = View.GONE
                    this.inputEdit.setText("")
                } else {
                    ImageLoader.loadImage(AppUtils.purchaseCarrierUrl(carrier.id), this.clearIcon)
                    this.hintText.text = carrier.name +
                            " " + getString(
                        R.string.prinovio_min_max,
                        carrier.minimumIndefiniteCount,
                        carrier.maxBooksCount
                    )
                    this.carrierHolder.visibility = View.VISIBLE
                    this.inputEdit.setText(carrier.name)
                }
                // When editing an offer whose last carrier has the special type "address", the
                // carrier cannot be changed. The return leaves bindCarrier before the re-enable
                // below. Every other render enables both views again, because the views are reused
                // between renders.
                if (offer.isEdit) {
                    if (offer.lastOffer!!.prinovioCarrier!!.specialType == "address") {
                        inputEdit.isEnabled = false
                        carrierHolder.isEnabled = false
                        return
                    }
                }
                inputEdit.isEnabled = true
                carrierHolder.isEnabled = true
            }
        }
    }

    /**
     * A new list is passed each time because ListAdapter ignores a submit of the same list
     * instance, which would leave changes undisplayed.
     */
    private fun bindPhotos(photos: List<String>) {
        (binding.recyclerView.adapter as PhotosAdapter).submitList(photos.toMutableList())
    }

    companion object

}
