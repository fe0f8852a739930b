/*
 * Singleton entry point that forwards every call to one privately held SdkContainer, so component
 * accessors, configuration getters and initialization all share that container's state.
 */
package app.ads

import android.content.Context

internal object SdkFacade : SdkComponents {
    /**
     * Created when the object is first accessed and kept for the life of the process.
     */
    private val internalInstance = SdkContainer()

    override fun applicationComponent(): ApplicationComponent = internalInstance.applicationComponent()
    override fun coreComponent(): CoreComponent = internalInstance.coreComponent()
    override fun serviceComponent(): ServiceComponent = internalInstance.serviceComponent()
    override fun androidComponent(): AndroidComponent = internalInstance.androidComponent()
    fun getVersion(): String = internalInstance.getVersion()
    fun getAppId(): String = internalInstance.getAppId()
    fun getPlacements(): Placements = internalInstance.getPlacements()
    fun getAnalytics(): Analytics = internalInstance.getAnalytics()
    fun isEnabled() = internalInstance.isEnabled()
    fun getCache(): Cache = internalInstance.getCache()
    fun getSession(): Session = internalInstance.getSession()
    fun getScheduler(): Scheduler = internalInstance.getScheduler()
    fun getEnvironment(): Environment = internalInstance.getEnvironment()
    fun isDebugMode(): Boolean = internalInstance.isDebugMode()
    /**
     * init takes an Android Context and initialize takes the app id and signature; both delegate
     * directly, with no checks here on call order or repeated calls.
     */
    fun init(context: Context) = internalInstance.init(context)
    fun initialize(appId: String, appSignature: String) = internalInstance.initialize(appId, appSignature)
}
