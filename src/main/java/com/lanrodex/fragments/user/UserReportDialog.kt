/*
 * Shows a dialog where the user writes a report about a whole user or about one comment,
 * discussion item or forum post, and sends it to the API. The companion starters put the ids and
 * an optional content type into the Intent. onCreate reads them back, picks the title and wires
 * the buttons, and the send button passes the trimmed text to requestReport. onResponseDone closes
 * the dialog on success, or hides the loading state so the report can be sent again.
 */
package com.lanrodex.fragments.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.annotation.Keep
import app.api.AppUrls
import com.lanrodex.R
import com.lanrodex.app.DialogActivity
import com.lanrodex.app.SimpleActivity
import com.lanrodex.booxylibrary.connection.Request
import com.lanrodex.booxylibrary.connection.Response
import com.lanrodex.booxylibrary.entities.Comment
import com.lanrodex.booxylibrary.entities.DiscussionItem
import com.lanrodex.booxylibrary.entities.ForumPost
import com.lanrodex.booxylibrary.ui.widget.EditText
import com.lanrodex.booxylibrary.ui.widget.Toast
import com.lanrodex.entities.ResponseObject

class UserReportDialog : DialogActivity() {

    /**
     * Has no user constant, because a user report is signalled by a missing CONTENT_TYPE extra.
     * Passed through the Intent as a serializable enum, and backendValue becomes the type
     * parameter of the request.
     */
    @Keep
    enum class ContentType(val backendValue: String) {
        comment("comment"),
        discussion("discussion"),
        forumPost("forum")
    }

    companion object {
        /**
         * Takes a bare user id and puts no content type, so requestReport takes the whole-user
         * branch.
         */
        fun startForUser(context: Context, userId: Int) {
            val intent = Intent(context, UserReportDialog::class.java)
            intent.putExtra("USER_ID", userId)
            context.startActivity(intent)
        }

        fun startForComment(context: Context, comment: Comment) {
            val intent = Intent(context, UserReportDialog::class.java)
            intent.putExtra("CONTENT_ID", comment.id)
            intent.putExtra("CONTENT_TYPE", ContentType.comment)
            context.startActivity(intent)
        }

        fun startForDiscussion(context: Context, discussion: DiscussionItem) {
            val intent = Intent(context, UserReportDialog::class.java)
            intent.putExtra("CONTENT_ID", discussion.id)
            intent.putExtra("CONTENT_TYPE", ContentType.discussion)
            context.startActivity(intent)
        }

        fun startForPost(context: Context, post: ForumPost) {
            val intent = Intent(context, UserReportDialog::class.java)
            // Converted to Int to match the getInt read in onCreate.
            intent.putExtra("CONTENT_ID", post.id.toInt())
            intent.putExtra("CONTENT_TYPE", ContentType.forumPost)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // getInt returns 0 for a missing key, so each flow gets 0 for the id it did not set; all
        // three values are null only when the Intent has no extras.
        val userId = intent.extras?.getInt("USER_ID")
        val contentType = intent.extras?.get("CONTENT_TYPE") as ContentType?
        val contentId = intent.extras?.getInt("CONTENT_ID")

        setContentView(R.layout.dialog_report)
        // The free-text field of dialog_report; its content is read only when the send button is
        // tapped.
        val text = findViewById<View>(R.id.text) as EditText

        // The title tells a content report apart from a user report.
        if (contentType != null) setTitle(R.string.report_content)
        else setTitle(R.string.report_user)

        var button = getPositiveButton()
        button.text = getString(R.string.action_send_report)
        button.setOnClickListener {
            // Leading and trailing whitespace is stripped; an empty text is still sent.
            val trim = text.text.toString().trim()
            requestReport(userId, contentType, contentId, trim)
            showLoading()
        }
        button.visibility = View.VISIBLE

        button = getNegativeButton()
        button.text = getString(R.string.action_cancel)
        button.setOnClickListener {
            finish()
        }
        button.visibility = View.VISIBLE
    }

    // without a content type the whole user is reported
    private fun requestReport(userId: Int?, contentType: ContentType?, contentId: Int?, text: String?) {
        var request: Request? = null
        if (contentType == null) {
            // The user id goes into the URL path, and the text is sent as a parameter.
            request = Request(AppUrls.apiBaseUrl + "/User/Report/" + userId)
            request.method = 1
            request.putParam("text", text)
        } else {
            request = Request(AppUrls.apiBaseUrl + "/User/ReportContent/")
            request.method = 1
            // Example: a discussion item with id 9 sends id=9, type=discussion and the text.
            request.putParam("id", contentId.toString())
            request.putParam("type", contentType.backendValue)
            request.putParam("text", text)
        }
        makeRequest(request)
    }

    override fun onResponseDone(response: Response) {
        super.onResponseDone(response)
        // process() dispatches the response to one of the callbacks below.
        object : SimpleActivity.ResponseHandler(response) {
            override fun onRetry() {
                super.onRetry()
                Toast.makeWarningText(context, R.string.error_retry).show()
                // Clears the loading state shown on tap, so the report can be sent again.
                hideLoading()
            }

            override fun onPartialSuccess() {
                super.onPartialSuccess()
                Toast.makeWarningText(context, R.string.error_answer).show()
                hideLoading()
            }

            override fun onResponse(responseObject: ResponseObject) {
                super.onResponse(responseObject)
                Toast.makeInfoText(context, R.string.report_success).show()
                // The dialog closes only after a successful report.
                finish()
            }
        }.process()
    }
}
