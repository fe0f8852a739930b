/*
 * Shows the session's notification posts and mail posts in a list and removes them when the user
 * acts on them. Removals change the shared notifications store at once and refresh the adapter.
 * Post deletions also send a server request. Each request is tagged with a numeric code in its
 * timeout field, which comes back as the response's requestTimeout. onResponse uses that code to
 * pick the handler. Several paths ask the listener to close the panel.
 */
package app.ui.base

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.adapters.NotificationAdapter
import app.api.AppUrls
import app.api.BaseFragment
import com.lanrodex.R
import com.lanrodex.activities.ConversationDetailActivity
import com.lanrodex.app.App
import com.lanrodex.booxylibrary.connection.Request
import com.lanrodex.booxylibrary.connection.Response
import com.lanrodex.booxylibrary.ui.widget.Toast
import com.lanrodex.booxylibrary.ui.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.lanrodex.entities.Notifications.NotificationMailPost
import com.lanrodex.entities.Notifications.NotificationPost
import com.lanrodex.entities.Notifications.NotificationsAll
import com.lanrodex.entities.ResponseObject

class NotificationsFragment : BaseFragment(), NotificationAdapter.NotificationListener {

    interface OnCloseListener {
        fun onClose()
    }

    /**
     * Told when the panel should close: after a post or mail click, delete-all, emptying the list,
     * or the close button.
     */
    private var listener: OnCloseListener? = null

    /**
     * Stays null until onViewCreated, so refreshAdapter and the notify calls do nothing before
     * then.
     */
    private var adapter: NotificationAdapter? = null

    private fun deleteAllNotifications() {
        val request = Request(deleteAllUrl)
        request.timeout = deleteAllResponse
        sendRequest(request)
    }

    private fun deleteNotification(notificationPost: NotificationPost) {
        // The post id is appended to the base path, e.g. ".../DeleteNotification/" plus id 42.
        val request = Request(deleteNotificationUrl + notificationPost.id)
        request.timeout = deleteResponse
        sendRequest(request)
    }

    fun refreshAdapter() {
        adapter?.notifyDataSetChanged()
    }

    fun setListener(listener: OnCloseListener?) {
        this.listener = listener
    }

    companion object {
        private val deleteNotificationUrl = AppUrls.apiBaseUrl + "/Notification/DeleteNotification/"
        private val deleteAllUrl = AppUrls.apiBaseUrl + "/Notification/DeleteAllNotifications"
        /**
         * These two codes must differ, or onResponse cannot tell single deletes from delete-all.
         */
        private const val deleteResponse = 12
        private const val deleteAllResponse = 14
    }

    override fun onPostClick(notificationPost: NotificationPost) {
        // Opening a post also deletes it, on the server and locally, through onPostActionClick.
        notificationPost.open(activityInstance)
        onPostActionClick(notificationPost)
        listener?.onClose()
    }

    override fun onButtonClick() {
        deleteAllNotifications()
        // Only the post list is cleared; mail posts stay in the store.
        val notificationsAll: NotificationsAll? = app.sessionManager.notificationsStore.value
        notificationsAll?.notificationPosts?.clear()
        // Writes the same object, now changed in place, back into the store.
        app.sessionManager.notificationsStore.value = notificationsAll
        adapter?.notifyDataSetChanged()
        listener?.onClose()
    }

    /**
     * The adapter pulls its rows through this and getMails; both return null when the store holds
     * no value.
     */
    override fun getPosts(): ArrayList<NotificationPost>? {
        val notificationsAll: NotificationsAll? = App.instance.sessionManager.notificationsStore.value
        return notificationsAll?.notificationPosts
    }

    override fun onResponse(response: Response) {
        super.onResponse(response)
        // Codes other than the two delete codes get no handling beyond the base class.
        when (response.requestTimeout) {
            deleteResponse -> DeleteResponse(response).process()
            deleteAllResponse -> DeleteAllResponse(response).process()
        }
    }

    override fun onPostActionClick(notificationPost: NotificationPost) {
        // Local removal does not wait for the server; if the request fails, a toast appears but
        // the item stays removed.
        deleteNotification(notificationPost)
        val notificationsAll: NotificationsAll? = app.sessionManager.notificationsStore.value
        notificationsAll?.notificationPosts?.remove(notificationPost)
        app.sessionManager.notificationsStore.value = notificationsAll
        adapter?.notifyDataSetChanged()
        // With a null adapter, null == 0 is false, so the panel is not closed.
        if (adapter?.itemCount == 0)
            listener?.onClose()
    }

    override fun getMails(): ArrayList<NotificationMailPost>? {
        val notificationsAll: NotificationsAll? = App.instance.sessionManager.notificationsStore.value
        return notificationsAll?.mailPosts
    }

    override fun onMailClick(notificationMailPost: NotificationMailPost) {
        // Mail is removed only locally; no server request is sent for it.
        ConversationDetailActivity.openConversation(activityInstance, notificationMailPost.getSender())
        val notificationsAll: NotificationsAll? = app.sessionManager.notificationsStore.value
        notificationsAll?.mailPosts?.remove(notificationMailPost)
        app.sessionManager.notificationsStore.value = notificationsAll
        adapter?.notifyDataSetChanged()
        listener?.onClose()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_notifications, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = NotificationAdapter(activityInstance, this)
        val notificationsRecyclerView: RecyclerView = view.findViewById(R.id.notifications_recycler_view)
        notificationsRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        notificationsRecyclerView.adapter = adapter
        notificationsRecyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(context)
                .colorResId(R.color.notificationDivider)
                .size(1)
                .build())
        view.findViewById<View>(R.id.close_button).setOnClickListener({ listener?.onClose() })
    }

    /**
     * Both handlers add only a warning toast on error and leave success handling to the base
     * class.
     */
    private inner class DeleteResponse(response: Response) : BaseFragment.BaseResponseHandler(response) {

        override fun onError() {
            super.onError()
            Toast.makeWarningText(context, R.string.something_went_wrong).show()
        }

        override fun handleResponse(content: ResponseObject) {
            super.handleResponse(content)
        }
    }

    private inner class DeleteAllResponse(response: Response) : BaseFragment.BaseResponseHandler(response) {

        override fun onError() {
            super.onError()
            Toast.makeWarningText(context, R.string.something_went_wrong).show()
        }

        override fun handleResponse(content: ResponseObject) {
            super.handleResponse(content)
        }
    }
}
