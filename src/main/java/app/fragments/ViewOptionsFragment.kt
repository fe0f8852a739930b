/*
 * Edits how booklists are displayed and stores the choices in the shared BooklistSettings
 * instance. loadSettings copies the stored values into the radio buttons and checkboxes. The radio
 * buttons switch between firstLayout and secondLayout, and resetButton writes every control back
 * through saveSettings. The checkbox-to-setting mapping in saveSettings and loadSettings must stay
 * identical, or a saved option reappears on the wrong control.
 */
package app.fragments

import android.os.Bundle
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.api.BaseBindingFragment
import app.booklist.BooklistSettings
import app.ui.binding.ScrollOptionsBinding
import com.lanrodex.R
import com.lanrodex.booxylibrary.ui.widget.Toast

class ViewOptionsFragment : BaseBindingFragment<ScrollOptionsBinding>() {

    /**
     * The radio buttons only toggle which layout is visible; nothing is stored until resetButton
     * is pressed.
     */
    private fun setupClickListeners() = with(binding) {
        firstRadioButton.setOnClickListener {
            firstLayout.isVisible = true
            secondLayout.isVisible = false
        }
        secondRadioButton.setOnClickListener {
            firstLayout.isVisible = false
            secondLayout.isVisible = true
        }
        resetButton.setOnClickListener {
            saveSettings()
        }
    }

    private fun saveSettings() = with(binding) {
        val settings = BooklistSettings.getInstance(requireContext())

        // firstCheckBox maps to hiding books, secondCheckBox to hiding empty booklists,
        // thirdCheckBox to showing titles and fourthCheckBox to the compact view.
        settings.setHideEmptyBooklists(secondCheckBox.isChecked)
        settings.setHideBooks(firstCheckBox.isChecked)
        // Any state other than firstRadioButton checked is saved as list mode.
        if (firstRadioButton.isChecked) {
            settings.setDisplayMode(BooklistSettings.DisplayMode.grid)
        } else {
            settings.setDisplayMode(BooklistSettings.DisplayMode.list)
        }
        settings.setShowBookTitle(thirdCheckBox.isChecked)
        settings.setShowCompact(fourthCheckBox.isChecked)
        Toast.makeInfoText(requireContext(), R.string.toast_booklist_view_settings_saved).show()

        // The app is notified only after every value has been written, and the OK result tells the
        // calling activity that settings were saved.
        getApp().onBooklistSettingsChanged()
        activity?.setResult(Activity.RESULT_OK)
    }

    private fun loadSettings() = with(binding) {
        val settings = BooklistSettings.getInstance(requireContext())

        // Setting isChecked from code does not fire the click listeners, so the matching layout
        // visibility is set here directly.
        if (settings.displayMode == BooklistSettings.DisplayMode.grid) {
            firstRadioButton.isChecked = true
            firstLayout.isVisible = true
            secondLayout.isVisible = false
        } else {
            secondRadioButton.isChecked = true
            firstLayout.isVisible = false
            secondLayout.isVisible = true
        }
        thirdCheckBox.isChecked = settings.isShowBookTitle
        fourthCheckBox.isChecked = settings.isShowCompact
        secondCheckBox.isChecked = settings.isHidingEmptyBooklists
        firstCheckBox.isChecked = settings.isHidingBooks
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ScrollOptionsBinding {
        return ScrollOptionsBinding.inflate(inflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupClickListeners()
        loadSettings()
    }
}
