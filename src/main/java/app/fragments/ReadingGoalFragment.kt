/*
 * Shows the user's reading goal and lets them send a new goal count. onViewCreated attaches the
 * input listeners and requests the current goal. A submitted count goes out as a separate request,
 * and every response reaches GoalResponseCallback through onResponseReceived. Its handleResponse
 * stores the returned goal in the goal field, redraws the progress views and tells the two
 * requests apart by URL, so only a set request shows a confirmation toast and marks the activity
 * result OK. containerLayout is shown whenever a request starts and hidden when the handler
 * finishes.
 */
package app.fragments

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.api.AppUrls
import app.api.BaseFragment
import app.api.BaseBindingFragment
import text.typeface.FontUtils
import app.ui.binding.LoginFormBinding
import com.lanrodex.R
import com.lanrodex.booxylibrary.connection.Request
import com.lanrodex.booxylibrary.connection.Response
import com.lanrodex.booxylibrary.entities.ReadingGoal
import com.lanrodex.booxylibrary.ui.widget.Toast
import com.lanrodex.entities.ResponseObject
import com.lanrodex.fragments.anitq.CustomTypefaceSpan
import java.util.Calendar
import kotlin.math.roundToInt

class ReadingGoalFragment : BaseBindingFragment<LoginFormBinding>() {
    /**
     * Latest goal from the server, shared by the response handler and updateProgressViews; null
     * switches the screen to the hint view.
     */
    private var goal: ReadingGoal? = null

    companion object {

        /**
         * Builds the ahead/behind message as the goal percentage minus the share of a 365-day year
         * already elapsed. For example, on day 73 the year share is 20, so a goal at 35% gives 15,
         * shown green, while a goal at 10% gives -10, shown red.
         */
        fun formatDaysMessage(context: Context, efficiencyPercentage: Int): CharSequence {
            // Goal progress compared with the share of the year that has already passed
            val dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
            // Day 1 rounds to 0 and day 366 of a leap year rounds to 100, so the year share stays
            // within 0..100.
            val efficiencyOfYear = (dayOfYear * 100f / 365f).roundToInt()
            val efficiencyDelta = efficiencyPercentage - efficiencyOfYear

            val message = context.getString(R.string.days_behind_ahead, efficiencyDelta.toString())
            val spannableString = SpannableString(message)

            val daysValueString = efficiencyDelta.toString()
            // The search string is the signed number, so for a negative delta the styled range
            // includes the minus sign.
            val firstIndex = message.indexOf(daysValueString, 0, false)
            val lastIndex = firstIndex + daysValueString.length

            // Only a negative delta is red; a delta of zero counts as on track and is green.
            val colorRes =
                if (efficiencyDelta < 0) R.color.colorErrorRed else R.color.colorAccentGreenDark
            val spanColor = ForegroundColorSpan(ContextCompat.getColor(context, colorRes))
            spannableString.setSpan(spanColor, firstIndex, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // The styled range also gets the typeface FontUtils returns for 7, asserted non-null.
            val typeface = FontUtils.getTypeface(context, 7)!!
            spannableString.setSpan(CustomTypefaceSpan("", typeface), firstIndex, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            return spannableString
        }
    }

    private fun loadReadingGoal() {
        // The user's token is part of the request path; the reply arrives through
        // onResponseReceived like the set request.
        val requestUrl = "${AppUrls.apiBaseUrl}/User/GetReadingGoal/${getApp().getUserManager().getToken()}"
        executeRequest(Request(requestUrl))
    }

    override fun onResponseReceived(response: Response) {
        super.onResponseReceived(response)
        GoalResponseCallback(response).process()
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): LoginFormBinding {
        return LoginFormBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupListeners()
        loadReadingGoal()

        with(binding) {
            // Shown while the initial load runs; GoalResponseCallback.onFinished hides it again.
            containerLayout.isVisible = true
        }
    }

    private fun setupListeners() = with(binding) {

        // Only the Done IME action submits and is consumed; other actions return false so default
        // handling goes on.
        inputField.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submitGoalInput()
                true
            } else {
                false
            }
        }

        submitButton.setOnClickListener {
            submitGoalInput()
        }
    }

    private fun submitGoalInput() = with(binding) {
        val input = inputField.text.toString().trim()
        // Empty or non-numeric input becomes 0, and that 0 is still sent as the goal.
        val goalCount = input.toIntOrNull() ?: 0

        sendReadingGoal(goalCount)

        // The field is cleared as soon as the request is queued, not after the reply.
        inputField.text?.clear()
        containerLayout.isVisible = true
        hideKeyboardAndClearFocus()
    }

    private fun sendReadingGoal(goalCount: Int) {
        val url = "${AppUrls.apiBaseUrl}/Booklist/SetReadingGoal"
        val request = Request(url)
        request.appendQueryParam("goal_count", goalCount.toString())
        executeRequest(request)
    }

    private fun updateProgressViews() = with(binding) {
        val goal = this@ReadingGoalFragment.goal

        if (goal != null) {
            // For example, 3 of 12 books gives 25, shown as "3/12 (25%)"; 0 of 0 divides to NaN,
            // which maps to 0.
            val progress = (goal.readedCount.toFloat() / goal.goalCount.toFloat()) * 100f
            val percent = if (progress.isNaN()) 0 else progress.roundToInt()
            val progressText = "${goal.readedCount}/${goal.goalCount} ($percent%)"
            // The rounded percent, not the raw progress, is compared with the year share.
            val progressHelperText = formatDaysMessage(requireContext(), percent)

            titleView.text = progressText
            progressBar.progress = percent
            helperView.text = progressHelperText

            groupView.isVisible = true
            hintView.isVisible = false
        } else {
            groupView.isVisible = false
            hintView.isVisible = true
        }
    }

    /**
     * Turns the base handler's outcomes into toasts and view updates; it reads and writes the
     * fragment's goal field and binding.
     */
    private inner class GoalResponseCallback(response: Response) :
        BaseFragment.BaseResponseHandler(response) {

        /**
         * A retry outcome shows the load-error warning, whichever of the two requests produced it.
         */
        override fun onRetry() {
            super.onRetry()
            val context = requireContext()
            Toast.makeWarningText(context, R.string.reading_goal_load_error).show()
        }

        override fun onFinished() {
            super.onFinished()
            // Hides the container that onViewCreated and submitGoalInput showed when their
            // requests started.
            binding.containerLayout.isVisible = false
        }

        override fun onSuccess2() {
            super.onSuccess2()
            val context = requireContext()
            Toast.makeWarningText(context, R.string.reading_goal_invalid_request).show()
        }

        override fun onPartialSuccess() {
            super.onPartialSuccess()
            val context = requireContext()
            Toast.makeWarningText(context, R.string.reading_goal_partial_success).show()
        }

        override fun handleResponse(content: ResponseObject) {
            super.handleResponse(content)
            goal = content.readingGoal
            updateProgressViews()

            val url = getResponse().request.url
            // GetReadingGoal is under /User/ and SetReadingGoal under /Booklist/, so a
            // case-sensitive match on "Booklist" singles out the set request.
            val isSettingChanged = url.contains("Booklist", false)

            if (isSettingChanged) {
                val context = requireContext()
                // A null goal in the reply to a set request is reported with the cleared message.
                val messageRes = if (goal != null) R.string.reading_goal_setting_set else R.string.reading_goal_setting_cleared
                Toast.makeInfoText(context, messageRes).show()

                // Signals the calling activity that the goal changed; a plain load leaves the
                // result untouched.
                activity?.setResult(Activity.RESULT_OK)
            }
        }
    }
}
