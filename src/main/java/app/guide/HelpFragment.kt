/*
 * Shows help text in a web view, loading a page whose lang query parameter is the user's language
 * name. If the WebView supports forced dark and the system is in night mode, dark rendering is
 * forced before the page loads.
 */
package app.guide

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import app.api.BaseBindingFragment
import app.ui.binding.WebViewBinding
import com.lanrodex.booxylibrary.entities.Language

class HelpFragment : BaseBindingFragment<WebViewBinding>() {
    override fun createBinding(layoutInflater: LayoutInflater, parent: ViewGroup?) =
        WebViewBinding.inflate(layoutInflater)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Support is checked first because the feature depends on the installed WebView. Outside
        // night mode the settings are left unchanged.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            val currentNightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            if (currentNightMode == Configuration.UI_MODE_NIGHT_YES) {
                WebSettingsCompat.setForceDark(binding.webView.settings, WebSettingsCompat.FORCE_DARK_ON)
            }
        }

        // TextUtils.replace puts the language enum's name in place of the placeholder and returns
        // a CharSequence, so toString is needed before loading.
        val url = TextUtils.replace(
            "https://www.bookcatalog.example/services/mobile_external_texts.php?lang={lang}&name=prinovio_help",
            arrayOf("{lang}"),
            arrayOf(Language.getUserLang(requireContext()).name))

        binding.webView.loadUrl(url.toString())
    }
}
