/*
 * Shows a dialog suggesting a reading goal. One button opens the reading-goal tab of
 * MyBooklistSettingsActivity2 and closes the dialog; the negative button only closes it.
 */
package com.lanrodex.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.lanrodex.R
import com.lanrodex.app.DialogActivity
import com.lanrodex.booxylibrary.ui.widget.Button

class ReadingGoalSuggestDialogActivity : DialogActivity() {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, ReadingGoalSuggestDialogActivity::class.java)
            // FLAG_ACTIVITY_NEW_TASK lets callers start this from a context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    protected override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setTitle(R.string.activity_reading_goal_suggest_dialog_title)
        setContentView(R.layout.activity_reading_goal_suggest_dialog)
        findViewById<View>(R.id.button_goto_reading_goals)!!.setOnClickListener {
            MyBooklistSettingsActivity2.launchWithTab(this, 0, MyBooklistSettingsActivity2.Tab.ReadingGoal)
            // finish runs after the launch, so the settings screen replaces this dialog rather
            // than opening behind it.
            finish()
        }
        val negativeButton: Button = getNegativeButton()
        negativeButton.setText(R.string.text_maybe_later)
        negativeButton.setOnClickListener { finish() }
        // 0 is View.VISIBLE, so the negative button is shown.
        negativeButton.setVisibility(0)
    }
}
