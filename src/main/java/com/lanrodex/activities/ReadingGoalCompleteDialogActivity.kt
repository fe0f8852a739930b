/*
 * Shows a dialog reporting a finished reading goal as the read count over the goal count, with a
 * rounded percentage. The goal arrives in the intent under reading_goal, and the OK button only
 * closes the dialog.
 */
package com.lanrodex.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.lanrodex.R
import com.lanrodex.app.DialogActivity
import com.lanrodex.booxylibrary.entities.ReadingGoal
import com.lanrodex.booxylibrary.ui.widget.TextView
import com.lanrodex.booxylibrary.ui.widget.Button
import kotlin.math.roundToInt

class ReadingGoalCompleteDialogActivity : DialogActivity() {

    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK lets callers start this from a context that is not an Activity,
         * such as the application context.
         */
        fun start(context: Context, readingGoal: ReadingGoal) {
            val intent = Intent(context, ReadingGoalCompleteDialogActivity::class.java)
            intent.putExtra("reading_goal", readingGoal)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    protected override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val readingGoal: ReadingGoal?
        setTitle(R.string.activity_reading_goal_complete_dialog_title)
        setContentView(R.layout.activity_reading_goal_complete_dialog)
        val positiveButton: Button = getPositiveButton()
        positiveButton.setText(R.string.text_ok)
        positiveButton.setOnClickListener { finish() }
        // 0 is View.VISIBLE, so the positive button is shown.
        positiveButton.setVisibility(0)
        val extras = getIntent().extras
        if (extras != null) {
            readingGoal = extras.getParcelable<ReadingGoal>("reading_goal")
        } else {
            readingGoal = null
        }
        // Without extras, or without a goal in them, the text view keeps the text from its layout.
        if (readingGoal != null) {
            // For example, 12 of 10 gives 120%. With a goal count of 0 the float division gives
            // Infinity or NaN; roundToInt turns Infinity into Int.MAX_VALUE, and NaN is shown as 0%.
            val ratio = readingGoal.readedCount.toFloat() / readingGoal.goalCount
            val percent = if (ratio.isNaN()) 0 else (100 * ratio).roundToInt()
            (findViewById<View>(R.id.text_error) as TextView).setText(readingGoal.readedCount.toString() + "/" + readingGoal.goalCount + " (" + percent + "%)")
        }
    }
}
