/*
 * Shows a confirmation dialog for blocking either a whole user or one comment, discussion item or
 * forum post, and sends the block request to the API. The companion starters put the ids and an
 * optional content type into the Intent, and onCreate reads them back and wires the buttons. The
 * block button builds and sends the request. onResponseDone closes the dialog on success, or hides
 * the loading state so the user can try again.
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
import com.lanrodex.booxylibrary.entities.User
import com.lanrodex.booxylibrary.ui.widget.Toast
import com.lanrodex.entities.ResponseObject

class UserBlockDialog : DialogActivity() {

    @Keep
    enum class ContentType(val backendValue: String) {
        user(""),
        comment("comment"),
        discussion("discussion"),
        forumPost("forum")
    }

    companion object {
        /**
         * Puts no CONTENT_TYPE, which leads requestBlock into the whole-user branch.
         */
        fun startForUser(context: Context, user: User) {
            val intent = Intent(context, UserBlockDialog::class.java)
            intent.putExtra("USER_ID", user.id)
            context.startActivity(intent)
        }

        fun startForComment(context: Context, comment: Comment) {
            val intent = Intent(context, UserBlockDialog::class.java)
            intent.putExtra("CONTENT_ID", comment.id)
            intent.putExtra("CONTENT_TYPE", ContentType.comment)
            context.startActivity(intent)
        }

        fun startForDiscussion(context: Context, discussion: DiscussionItem) {
            val intent = Intent(context, UserBlockDialog::class.java)
            intent.putExtra("CONTENT_ID", discussion.id)
            intent.putExtra("CONTENT_TYPE", ContentType.discussion)
            context.startActivity(intent)
        }

        fun startForPost(context: Context, post: ForumPost) {
            val intent = Intent(context, UserBlockDialog::class.java)
            // Converted to Int because onCreate reads CONTENT_ID with getInt.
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

        setTitle(R.string.block_user)
        setContentView(R.layout.dialog_block)

        var button = getPositiveButton()
        button!!.visibility = View.VISIBLE
        button.text = getString(R.string.action_block)
        button.setOnClickListener {
            // The values read in onCreate are captured here and sent unchanged on each tap.
            requestBlock(userId, contentType, contentId)
            showLoading()
        }

        button = getNegativeButton()
        button.text = getString(R.string.action_cancel)
        button.setOnClickListener {
            finish()
        }
        button!!.visibility = View.VISIBLE
    }

    // without a content type the whole user is blocked
    private fun requestBlock(userId: Int?, contentType: ContentType?, contentId: Int?) {
        var request: Request? = null
        if (contentType == null) {
            // The user id goes into the URL path, so user 7 gives a path ending in /User/Block/7.
            request = Request(AppUrls.apiBaseUrl + "/User/Block/" + userId)
            request.method = 1
        } else {
            request = Request(AppUrls.apiBaseUrl + "/User/BlockContent/")
            request.method = 1
            // Example: a comment with id 42 sends id=42 and type=comment.
            request.putParam("id", contentId.toString())
            request.putParam("type", contentType.backendValue)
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
                // Clears the loading state shown on tap, so the block can be tried again.
                hideLoading()
            }

            override fun onPartialSuccess() {
                super.onPartialSuccess()
                Toast.makeWarningText(context, R.string.error_answer).show()
                hideLoading()
            }

            override fun onResponse(responseObject: ResponseObject) {
                super.onResponse(responseObject)
                Toast.makeInfoText(context, R.string.user_blocked_info).show()
                // The dialog closes only after a successful block.
                finish()
            }
        }.process()
    }
}
