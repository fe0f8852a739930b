/*
 * A start screen that shows a logo, registers init modules as fragments and, once every module
 * reports done and Google Play services are available, navigates exactly once and finishes.
 * AutoLogin and AdsUmp are registered as deferred and are started from onInitDone when GetGcm and
 * NotificationPermission finish. onResume runs the Play services check on every resume, and both
 * onResume and each onInitDone call checkReadyToNavigate. A launch flagged
 * FLAG_ACTIVITY_BROUGHT_TO_FRONT only finishes once it is ready, instead of opening another
 * screen.
 */
package com.lanrodex.activities

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.lanrodex.R
import com.lanrodex.app.App
import com.lanrodex.app.SimpleActivity
import com.lanrodex.app.utils.Utils
import com.lanrodex.booxylibrary.connection.Response
import com.lanrodex.booxylibrary.ui.widget.ImageView
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import push.NotificationType
import app.init.InitModule
import app.init.InitModule.InitModuleCallback
import app.init.ModuleType

class StartActivity : SimpleActivity(), InitModuleCallback {

    /**
     * Looked up by startModule to start deferred modules by type.
     */
    private val moduleMap = HashMap<ModuleType, InitModule>()
    /**
     * Registration order; used to forward activity results and to check completion.
     */
    private val modules = ArrayList<InitModule>()
    /**
     * Stops checkReadyToNavigate from navigating twice, since it runs on every resume and after
     * every module.
     */
    private var navigated = false
    /**
     * Set in onCreate when the launch intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, as
     * launchForResult's intent does.
     */
    private var clearTaskLaunch = false
    private var googlePlayReady = false

    companion object {
        @JvmStatic
        fun createIntent(context: Context?): Intent {
            val i = Intent(context, StartActivity::class.java)
            // put clear task flag and singleTop to clear activity stack and navigate to start with no history
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            return i
        }

        @JvmStatic
        fun launch(activity: Activity, clearTask: Boolean) {
            val i = Intent(activity, StartActivity::class.java)
            if (clearTask) {
                // put clear task flag and singleTop to clear activity stack and navigate to start with no history
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            activity.startActivity(i)
        }

        @JvmStatic
        fun launchForResult(activity: SimpleActivity) {
            // The BROUGHT_TO_FRONT flag makes this instance finish after init instead of opening a
            // screen, so the caller receives a result for request code 0.
            val i = Intent(activity, StartActivity::class.java)
            i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
            activity.startActivityForResult(i, 0)
        }
    }

    private fun showLogo() {
        val iv = findViewById<ImageView>(R.id.imageView)!!

        iv.setImageResource(Utils.getSeasonIconResId())
    }

    private fun cancelConversationNotification() {
        val nm =
            App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Cancels the notification whose id is the ordinal of NotificationType.conversation.
        nm.cancel(NotificationType.conversation.ordinal)
    }

    override fun onResponseDone(response: Response) {
        // noop
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Every result goes to every module, so each module must filter by request code itself.
        for (module in modules) {
            module.onActivityResult(
                requestCode,
                resultCode,
                data
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cancelConversationNotification()
        showStartLayout()

        // A bitwise test, so the flag is found even when other launch flags are set.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            clearTaskLaunch = true
        }

        initModules()
    }

    private fun initModules() {
        addModule(ModuleType.AppVersion)

        addModule(ModuleType.GetGcm)

        // The true argument registers AutoLogin as deferred; onInitDone starts it after GetGcm
        // finishes.
        addModule(ModuleType.AutoLogin, true)

        addModule(ModuleType.OfflineResponseValidityCheck)

        addModule(ModuleType.NotificationPermission)

        // Deferred like AutoLogin; onInitDone starts it after NotificationPermission finishes.
        addModule(ModuleType.AdsUmp, true)
    }

    override fun onResume() {
        super.onResume()
        val apiAvailability = GoogleApiAvailability.getInstance()
        val code = apiAvailability.isGooglePlayServicesAvailable(applicationContext)
        // A resolvable error shows Google's dialog with request code 100, and cancelling it
        // finishes the activity; any other error shows the app's own error dialog.
        if (code != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(code)) {
                val d = apiAvailability.getErrorDialog(
                    this,
                    code,
                    100
                ) { finish() }
                d!!.show()
            } else {
                // the GooglePlay app is probably unavailable, show an error
                showErrorDialogWithFinish(
                    R.string.errorDialog_GooglePlayUnavailable_title,
                    R.string.errorDialog_GooglePlayUnavailable_message,
                    true
                )
            }
        } else {
            googlePlayReady = true
            checkReadyToNavigate()
        }
    }

    protected fun allModulesDone(): Boolean {
        // The none check is already true for an empty list, so the isEmpty test only
        // short-circuits.
        return modules.isEmpty() || modules.none { !it.isInitDone }
    }

    private fun startModule(type: ModuleType) {
        val module = moduleMap[type]
        // Does nothing when no module of that type was registered.
        module?.start()
    }

    /**
     * Example: if the modules finish before onResume confirms Play services, onInitDone's check
     * fails on googlePlayReady, and the later onResume call navigates.
     */
    private fun checkReadyToNavigate() {
        if (allModulesDone() && !navigated && googlePlayReady) {
            navigated = true
            // Marked ready before the clearTaskLaunch exit, so both paths leave the app ready.
            app.setAppReady(true)
            if (clearTaskLaunch) {
                finish()
                return
            }

            // Both a required update and a suggested update lead to the same suggestion screen.
            if (needsUpdateSuggest()) {

                UpdateAppSuggestActivity.start(this)
                finish()

            } else if (app.isSignedIn) {
                openHomeScreen()
                finish()
            } else {
                openHomeActivity()
                finish()
            }
        }
    }

    private fun needsUpdateSuggest(): Boolean {
        if (UpdateAppSuggestActivity.isUpdateRequired(this)) {
            return true
        }

        if (UpdateAppSuggestActivity.shouldSuggestUpdate(this)) {
            return true
        }

        return false
    }

    private fun openHomeScreen() {
        val actdfn = app.settings.homeScreen
        // Opens the activity class of the home screen stored in the app settings.
        startActivity(Intent(this, actdfn.activityClass))
    }

    private fun openHomeActivity() {
        HomeActivity.start(this)
    }

    protected fun showStartLayout() {
        setContentView(R.layout.activity_start)
        showLogo()
    }

    // deferred modules are started later from onInitDone
    private fun addModule(initModule: ModuleType, manual: Boolean = false): InitModule {
        // After recreation the fragment manager has already restored the module under its tag, so
        // that instance is reused and not added a second time; markDeferred is still applied to
        // it.
        val existing = supportFragmentManager.findFragmentByTag("TAG_" + initModule.name) as? InitModule
        val module = existing ?: initModule.createModule()

        if (manual) {
            module.markDeferred()
        }

        if (existing == null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(module, "TAG_" + initModule.name)
            transaction.commit()
        }

        modules.add(module)
        // Keyed by the module's own type, which startModule expects to match the ModuleType it was
        // created from.
        moduleMap[module.type] = module

        return module
    }

    /**
     * Starts deferred modules as their prerequisites finish: GetGcm before AutoLogin,
     * NotificationPermission before AdsUmp.
     */
    override fun onInitDone(module: InitModule) {
        if (module.type == ModuleType.GetGcm) {
            startAutoLoginModule()
        }

        if (module.type == ModuleType.NotificationPermission) {
            startModule(ModuleType.AdsUmp)
        }

        checkReadyToNavigate()
    }

    private fun startAutoLoginModule()
    {
        startModule(ModuleType.AutoLogin)
    }
}
