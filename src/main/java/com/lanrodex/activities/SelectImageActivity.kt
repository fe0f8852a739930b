/*
 * A dialog-style activity that lets the user get an image from the document picker or from a
 * camera photo, and returns the image file's absolute path in the "result" extra with RESULT_OK.
 * Callers start it through the companion launchers, optionally passing a save path. A click, or a
 * "use" extra, records a SourceType, asks for camera permission when needed, and launches a
 * chooser built from that type's ImageSource. onActivityResult then hands the returned intent to
 * the same type's source to turn it into a File. The chosen type, the waiting flag and the
 * camera's target path go into instance state, so a recreated activity can still finish the flow.
 */
package com.lanrodex.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.lanrodex.R
import com.lanrodex.app.DialogActivity
import com.lanrodex.booxylibrary.connection.Response
import com.lanrodex.ui.dialog.ConfirmDialog
import app.api.ScaffoldFragment
import app.files.AppUtils
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date

class SelectImageActivity : DialogActivity() {

    /**
     * Set to true once a chooser is launched and back to false in onActivityResult; while true,
     * startSource ignores clicks and showContent keeps the placeholder layout.
     */
    private var waitingForResult = false
    /**
     * Null means the choice screen is shown; it is set by a click, by the "use" extra or by saved
     * state.
     */
    private var useSourceType: ImageSource.SourceType? = null
    /**
     * Starts as the caller's EXTRA_SAVE_PATH; the camera intent getter overwrites it with the file
     * the camera will write to.
     */
    private var savePath: String? = null

    companion object {
        private const val EXTRA_SAVE_PATH = "savePath"

        @JvmStatic
        fun launchFromFragment(fragment: ScaffoldFragment, requestCode: Int, savePath: String?) {
            val context = fragment.activityInstance
            val intent = Intent(context, SelectImageActivity::class.java)

            intent.putExtra(EXTRA_SAVE_PATH, savePath)
            fragment.startActivityForResult(intent, requestCode)
        }

        @JvmStatic
        fun launchFromActivity(activity: Activity, requestCode: Int, savePath: String?) {
            val intent = Intent(activity, SelectImageActivity::class.java)
            intent.putExtra(EXTRA_SAVE_PATH, savePath)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Each source supplies the intent to launch, the chooser title resource and parseResult, which
     * maps the returned intent to a File or null; the state hooks do nothing by default.
     */
    internal abstract class ImageSource {

        /**
         * Copied from the activity by startSource before the intent is read; CameraSource's getter
         * reads this field, not the activity's.
         */
        var savePath: String? = null

        abstract val title: Int

        abstract fun parseResult(data: Intent?): File?
        abstract val intent: Intent

        open fun saveState(outState: Bundle) {}

        open fun restoreState(savedInstanceState: Bundle) {}

        /**
         * Names are parsed with valueOf from the "use" extra and from saved state, so those
         * strings must be exactly "gallery" or "takePicture"; any other value throws
         * IllegalArgumentException.
         */
        enum class SourceType {
            gallery, takePicture;

            /**
             * Stored on the enum constant, so a cached source lives beyond one activity instance
             * and is returned to every later caller in the same process.
             */
            private var source: ImageSource? = null

            // one source instance is created lazily and reused per source type
            fun createSource(act: SelectImageActivity): ImageSource {
                if (source == null) {
                    source = when (this) {
                        gallery -> act.GallerySource()
                        takePicture -> act.CameraSource()
                    }
                }

                return source!!
            }
        }
    }

    private fun onGalleryClick(v: View) {
        startSource(ImageSource.SourceType.gallery)
    }

    private fun onCameraClick(v: View) {
        startSource(ImageSource.SourceType.takePicture)
    }

    private fun onBackClick(v: View) {
        finish()
    }

    override fun onResponseDone(response: Response) {
        // noop
    }

    /**
     * The request code is not checked; every result resets the waiting flag, and any outcome other
     * than a non-null file finishes without setResult, leaving the caller with the default
     * cancelled result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        waitingForResult = false
        if (resultCode == RESULT_OK) {
            // Relies on useSourceType having been set by startSource or restoreState before the
            // chooser was launched.
            val file = useSourceType!!.createSource(this).parseResult(data)
            if (file == null) {
                finish()
            } else {
                val returnData = Intent()
                returnData.putExtra("result", file.absolutePath)
                setResult(RESULT_OK, returnData)
                finish()
            }
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before showContent, which chooses its layout from useSourceType and
        // waitingForResult.
        restoreState(savedInstanceState)
        setTitle(R.string.selectImage_title)
        showContent()
    }

    /**
     * Intent extras are read first and saved state second, so after recreation the saved source
     * type replaces the one from the "use" extra.
     */
    private fun restoreState(savedInstanceState: Bundle?) {
        if (intent != null && intent.extras != null) {
            if (intent.extras!!.containsKey("use")) {
                useSourceType =
                    ImageSource.SourceType.valueOf(intent.extras!!.getString("use")!!)
            }

            if (intent != null && intent.extras != null) {
                savePath = intent.extras!!.getString(EXTRA_SAVE_PATH)
            }
        }

        if (savedInstanceState != null) {
            waitingForResult = savedInstanceState.getBoolean("waitingForResult")

            val s = savedInstanceState.getString("useSourceType")
            if (s != null) {
                useSourceType = ImageSource.SourceType.valueOf(s)
                // For the camera this also puts the saved target path back into savePath,
                // replacing the value from the extra.
                useSourceType!!.createSource(this).restoreState(savedInstanceState)
            }
        }
    }

    /**
     * Writes the same keys that restoreState reads.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putBoolean("waitingForResult", waitingForResult)
        if (useSourceType != null) {
            outState.putString("useSourceType", useSourceType!!.name)
            useSourceType!!.createSource(this).saveState(outState)
        }
    }

    /**
     * The activity's own preferences file, used only for the "askedCameraPermission" flag.
     */
    private val localPrefs: SharedPreferences
        get() = getPreferences(MODE_PRIVATE)

    /**
     * On a grant for either code the chooser is launched for the current source; on a refusal a
     * toast is shown and the current screen stays.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == 64) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchChooser(useSourceType!!.createSource(this))
            } else {
                showWarningToast(R.string.permission_refused)
            }
        }

        if (requestCode == 65) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchChooser(useSourceType!!.createSource(this))
            } else {
                showWarningToast(R.string.permission_refused)
            }
        }
    }

    /**
     * True only after saveCameraPermissionAsked has run once.
     */
    private fun hasAskedCameraPermission(): Boolean {
        return if (localPrefs.contains("askedCameraPermission")) {
            localPrefs.getBoolean("askedCameraPermission", false)
        } else false
    }

    private fun saveCameraPermissionAsked() {
        localPrefs.edit().putBoolean("askedCameraPermission", true).commit()
    }

    /**
     * Returns true only when CAMERA is already granted. On the first refusal it asks the system
     * with request code 64 and records that it asked; later it shows a dialog that can open the
     * app settings instead of asking again. A false result means the caller must stop and wait for
     * onRequestPermissionsResult.
     */
    private fun ensureCameraPermission(): Boolean {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (hasAskedCameraPermission()) {
                val cd = ConfirmDialog()
                cd.setMessage(context, R.string.permission_required_prefs)
                cd.setConfirmDialogListener(object : ConfirmDialog.ConfirmDialogListener {
                    override fun onConfirm() {
                        startActivity(AppUtils.createAppSettingsIntent(context))
                    }

                    override fun onCancel() {
                        // noop
                    }
                })
                cd.show(supportFragmentManager)
            } else {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 64)
                saveCameraPermissionAsked()
            }
            return false
        }
        return true
    }

    /**
     * Returns at once while a chooser is pending; this is also what stops the showContent call
     * inside launchChooser from starting a second chooser.
     */
    private fun startSource(useSourceType: ImageSource.SourceType?) {
        if (waitingForResult) {
            return
        }
        this.useSourceType = useSourceType
        val imageSource = useSourceType!!.createSource(this)
        // Must come before the intent is read, because the camera getter picks its file from this
        // field.
        imageSource.savePath = savePath

        if (useSourceType == ImageSource.SourceType.takePicture) {
            if (!ensureCameraPermission()) {
                return
            }
        }

        launchChooser(imageSource)
    }

    /**
     * Example: when started with a "use" extra and no saved state, useSourceType is set and
     * waitingForResult is false, so the placeholder layout is shown and startSource launches the
     * source without a click.
     */
    private fun showContent() {
        if (useSourceType == null && !waitingForResult) {
            setContentView(R.layout.select_image_activity)
            findViewById<View>(R.id.selectGallery)!!.setOnClickListener { v -> onGalleryClick(v) }
            findViewById<View>(R.id.selectCamera)!!.setOnClickListener { v -> onCameraClick(v) }
            positiveButton.visibility = View.VISIBLE
            positiveButton.setText(R.string.back)
            positiveButton.setOnClickListener { v -> onBackClick(v) }
        } else {
            setContentView(R.layout.fragment_start)
            startSource(useSourceType)
        }
    }

    /**
     * Reading imageSource.intent comes first because, for the camera, the getter sets the target
     * path that parseResult reads later.
     */
    private fun launchChooser(imageSource: ImageSource) {
        val intent = imageSource.intent

        startActivityForResult(
            Intent.createChooser(intent, getString(useSourceType!!.createSource(this).title)),
            0
        )

        // Must be set before showContent, whose else branch calls startSource; that call returns
        // only because this flag is already true.
        waitingForResult = true

        showContent()
    }

    private inner class CameraSource : ImageSource() {

        override val title: Int
            get() = R.string.selectImage_cameraTitle

        /**
         * The result is always the file at the activity's savePath, set by the intent getter or
         * restored state; the URI in data, when present, only gets a persistable read grant, and a
         * SecurityException from that grant is ignored.
         */
        override fun parseResult(data: Intent?): File? {
            val uri = data?.data
            if (uri != null) {
                try {
                    contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                } catch (e: SecurityException) {
                    // The grant is not persistable; the file at the output location is used below.
                }
            }

            return File(this@SelectImageActivity.savePath)
        }

        override val intent: Intent
            get() {
                val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

                // create a file to save the image
                val timestamp = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss")
                    .format(Date())
                // The caller's path when it gave one, else a new file in the app data folder.
                val imageFile = savePath?.let { File(it) }
                    ?: File(AppUtils.getAppDataFolder(context), "$timestamp.jpg")

                // The authority is the package name plus ".provider", so the manifest's
                // FileProvider must declare that authority and cover the chosen folder.
                val photoURI = FileProvider.getUriForFile(
                    this@SelectImageActivity,
                    app.packageName + ".provider",
                    imageFile
                )
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                // Lets the camera app write to the content URI given as EXTRA_OUTPUT.
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                takePictureIntent.putExtra("return_data", true)
                // This getter has a side effect: every read of intent sets the target path as
                // savePath, which parseResult reads.
                this@SelectImageActivity.savePath = imageFile.absolutePath

                return takePictureIntent
            }

        /**
         * Stores the target path under "filePath" so the photo can still be found if the activity
         * is recreated while the camera is open.
         */
        override fun saveState(outState: Bundle) {
            super.saveState(outState)
            outState.putString("filePath", this@SelectImageActivity.savePath)
        }

        override fun restoreState(savedInstanceState: Bundle) {
            super.restoreState(savedInstanceState)
            this@SelectImageActivity.savePath = savedInstanceState.getString("filePath")
        }
    }

    private inner class GallerySource : ImageSource() {

        override val title: Int
            get() = R.string.selectImage_galleryTitle

        /**
         * Takes a persistable read grant, then copies the picked document's bytes into a new .jpg
         * named by the current time in the app data folder, whatever format the source has. A
         * result with no URI or a null stream returns null, so the activity finishes without a
         * result.
         */
        override fun parseResult(data: Intent?): File? {
            val fileUri = data!!.data ?: return null

            contentResolver.takePersistableUriPermission(
                fileUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
            val stream = contentResolver.openInputStream(fileUri)
            if (stream != null) {
                val timestamp = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss")
                    .format(Date())
                val imageFile =
                    File(AppUtils.getAppDataFolder(context), "$timestamp.jpg")
                val fos = FileOutputStream(imageFile)
                stream.copyTo(fos)
                stream.close()
                fos.close()
                return imageFile
            }

            return null
        }

        override val intent: Intent
            get() {
                val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*"))
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.type = "*/*"

                return intent
            }
    }
}
