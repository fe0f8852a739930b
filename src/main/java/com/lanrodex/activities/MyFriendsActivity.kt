/*
 * Shows the signed-in user's friends, fetched from the server, with a switch between all friends
 * and only those marked online. What is on screen is decided by updateContent from the failed,
 * requested and received flags: it sends a request when none is pending, shows a loading layout
 * until a response arrives, and then rebuilds the list views. The response handler fills the
 * shared friend lists and calls updateContent again. Error, retry and login outcomes reset the
 * flags, so a later updateContent or onContentReady sends a fresh request.
 */
package com.lanrodex.activities

import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.ListView
import app.adapters.FriendsAdapter
import app.api.AppUrls
import model.Action
import com.lanrodex.R
import com.lanrodex.app.SimpleActivity
import com.lanrodex.booxylibrary.connection.Request
import com.lanrodex.booxylibrary.connection.Response
import com.lanrodex.booxylibrary.entities.Book
import com.lanrodex.booxylibrary.entities.Friend
import com.lanrodex.booxylibrary.entities.User
import com.lanrodex.booxylibrary.ui.widget.RadioButton
import com.lanrodex.entities.ResponseObject
import dashboard2.DashboardSection

class MyFriendsActivity : com.lanrodex.app.Activity(),
    FriendsAdapter.FriendsListener,
    AbsListView.OnScrollListener {

    /**
     * Routes the outcome of the friends request: a body refills the lists, an authorization
     * failure opens the auto-login dialog whose result comes back through onActivityResult, and
     * connection errors or timeouts show a retry layout.
     */
    private inner class FriendsResponseHandler(response: Response) : SimpleActivity.ResponseHandler(response) {
        override fun onError() {
            super.onError()
            // showErrorState replaces the whole content view, so the list stays hidden until its
            // reload button calls onContentReady.
            this@MyFriendsActivity.showErrorState()
        }

        override fun onAuthorizationRequired() {
            AutoLoginDialogActivity.startForResult(this@MyFriendsActivity, 65000)
        }

        override fun onConnectionError() {
            super.onConnectionError()
            showRetryState()
        }

        override fun onTimeout() {
            super.onTimeout()
            showRetryState()
        }

        override fun onResponse(responseObject: ResponseObject) {
            // received is set before updateContent runs, so that call builds the list layout
            // rather than the loading one.
            this@MyFriendsActivity.received = true
            // Both lists are cleared and rebuilt, so a repeated response replaces them rather than
            // appending. friendsById is only added to, and put overwrites any entry for the same
            // user id.
            this@MyFriendsActivity.allFriends.clear()
            this@MyFriendsActivity.allFriends.addAll(responseObject.friends)
            this@MyFriendsActivity.onlineFriends.clear()
            for (friend in this@MyFriendsActivity.allFriends) {
                this@MyFriendsActivity.friendsById.put(friend.user.id, friend)
                if (friend.user.isOnline) {
                    this@MyFriendsActivity.onlineFriends.add(friend)
                }
            }
            this@MyFriendsActivity.updateContent()
        }

        fun showRetryState() {
            // Clearing both flags makes the next updateContent, reached through onContentReady
            // from the reload button, send a new request.
            this@MyFriendsActivity.requested = false
            this@MyFriendsActivity.received = false
            this@MyFriendsActivity.setContentView(R.layout.fragment_network_error2)
            this@MyFriendsActivity.findViewById<View>(R.id.reload)!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    this@MyFriendsActivity.onContentReady()
                }
            })
        }
    }

    private var allButton: RadioButton? = null
    /**
     * Written by the response handler and restoreState and read through getFriends. onlineFriends
     * is derived from it in the same pass each time.
     */
    private val allFriends: MutableList<Friend> = ArrayList()
    private var emptyView: View? = null
    private var failed: Boolean = false
    private var findFriendsButton: View? = null
    private val friendsById: SparseArray<Friend> = SparseArray<Friend>()
    private var friendsList: ListView? = null
    private var onlineButton: RadioButton? = null
    private val onlineFriends: ArrayList<Friend> = ArrayList()
    /**
     * received means a response or a restored list is present; requested means a request was sent
     * and not reset since. updateContent uses these together with failed to choose what to show.
     */
    private var received: Boolean = false
    private var requested: Boolean = false
    /**
     * Selects which list getFriends returns. The radio buttons flip it, and restoreState reads it
     * from the bundle.
     */
    private var showOnline: Boolean = false
    private var topIndicator: View? = null
    private var adapter: FriendsAdapter? = null

    companion object {
        @JvmStatic
        fun start(activity: android.app.Activity) {
            activity.startActivity(Intent(activity, MyFriendsActivity::class.java))
        }
    }

    protected override fun getMainMenuItem(): DashboardSection {
        return DashboardSection.myFriends
    }

    /**
     * The adapter and the item click listener both read rows through here, so flipping showOnline
     * and notifying the adapter switches lists without copying any data.
     */
    override fun getFriends(): List<Friend> {
        return if (this.showOnline) {
            this.onlineFriends
        } else {
            this.allFriends
        }
    }

    protected override fun onActivityResult(i: Int, i2: Int, intent: Intent?) {
        super.onActivityResult(i, i2, intent)
        // 65000 is the request code of the auto-login dialog
        if (i == 65000) {
            // -1 is Activity.RESULT_OK. After a successful login the friends are requested again;
            // any other result goes to StartActivity instead.
            if (i2 == -1) {
                this.requested = false
                this.received = false
                this.allFriends.clear()
                updateContent()
                return
            }
            StartActivity.launch(this, true)
            return
        }
        // Results for any other request code also drop the cached list and load it again.
        this.requested = false
        this.received = false
        this.allFriends.clear()
        updateContent()
    }

    /**
     * Reached from the reload buttons. It clears all three flags, so updateContent sends a new
     * request and shows the loading layout.
     */
    protected override fun onContentReady() {
        super.onContentReady()
        this.received = false
        this.requested = this.received
        this.failed = false
        updateContent()
    }

    protected override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setSessionRequired(true)
        // restoreState runs before updateContent so that the restored requested and received flags
        // decide whether a new request is sent or the saved list is shown at once.
        restoreState(bundle)
        setupTitle()
        updateContent()
        setupBottomPanel()
    }

    protected override fun onResume() {
        super.onResume()
        // The screen needs a session; if the user signed out while it was in the background, it
        // closes itself.
        if (!getApp().isLoggedIn()) {
            finish()
        }
    }

    override fun onBookClick(book: Book) {
        BookActivity.open(this, book)
    }

    override fun onFriendClick(friend: Friend) {
        ConversationDetailActivity.openConversation(this, friend.user)
    }

    protected override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
    }

    /**
     * The top indicator shows whenever the list is scrolled off its very top: the first visible
     * index is above 0, or row 0 is visible but its top edge is not at 0. For example, index 0
     * with a top of -12 shows it, and index 0 with a top of 0 hides it. An empty or absent list
     * also hides it.
     */
    override fun onScroll(absListView: AbsListView?, i: Int, i2: Int, i3: Int) {
        if (this.friendsList != null) {
            if (this.friendsList!!.getChildCount() > 0) {
                if (i > 0) {
                    this.topIndicator!!.setVisibility(View.VISIBLE)
                    return
                } else if (this.friendsList!!.getChildAt(0).getTop() != 0) {
                    this.topIndicator!!.setVisibility(View.VISIBLE)
                    return
                }
            }
        }
        this.topIndicator!!.setVisibility(View.GONE)
    }

    override fun onScrollStateChanged(absListView: AbsListView?, i: Int) {
    }

    override fun onUserClick(user: User) {
        val bundle = Bundle()
        bundle.putInt("openBooklist", 5)
        UserActivity.startUserProfileTabData(this, user, Action.books, bundle)
    }

    override fun onResponseDone(response: Response) {
        // Only responses whose request has a timeout of 0 are handled, which matches the value
        // requestFriends sets on its request.
        if (response.getRequest().getTimeout() == 0) {
            FriendsResponseHandler(response).process()
        }
    }

    private fun setupBottomPanel() {
        val inflate: View = getLayoutInflater().inflate(R.layout.layout_button_panel_with_find_friends, null)
        setBottomPanelContent(inflate)
        inflate.findViewById<View>(R.id.button_find_friends)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                FindFriendsActivity.start(this@MyFriendsActivity)
            }
        })
    }

    private fun setupTitle() {
        setTitle(R.string.activity_my_friends_title)
    }

    private fun requestFriends() {
        if (getApp().isLoggedIn()) {
            // The URL ends with the logged-in account's user id. When nobody is logged in, nothing
            // is sent and requested stays false.
            val request = Request(AppUrls.apiBaseUrl + "/Friend/UserFriendsInfo/" + getApp().getSession().getAccount().getUserId())
            request.setMethod(0)
            request.setTimeout(0)
            makeRequest(request)
            this.requested = true
            // requested is already true here, so this nested updateContent does not request again
            // and shows the loading layout.
            updateContent()
        }
    }

    private fun restoreState(bundle: Bundle?) {
        if (bundle != null) {
            // Reads the keys requested, received, friends and showOnline. A missing friends list
            // leaves allFriends as it was.
            this.requested = bundle.getBoolean("requested")
            this.received = bundle.getBoolean("received")
            var arrayList = bundle.getParcelableArrayList<Friend>("friends")
            if (arrayList != null) {
                this.allFriends.addAll(arrayList)
            }
            this.onlineFriends.clear()
            for (friend in this.allFriends) {
                this.friendsById.put(friend.user.id, friend)
                if (friend.user.isOnline) {
                    this.onlineFriends.add(friend)
                }
            }
            this.showOnline = bundle.getBoolean("showOnline")
        }
    }

    private fun showErrorState() {
        setContentView(R.layout.fragment_preload_error2)
        findViewById<View>(R.id.reload)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                this@MyFriendsActivity.onContentReady()
            }
        })
    }

    private fun updateContent() {
        // failed takes precedence over the other flags, and onContentReady clears it.
        if (this.failed) {
            showErrorState()
            return
        }
        if (!this.requested) {
            requestFriends()
        }
        if (!this.received) {
            setContentView(R.layout.fragment_loading2)
        } else {
            // The list layout is inflated again on each call, so every view field and listener
            // below is rebound and the adapter is replaced.
            setContentView(R.layout.activity_my_friends)
            this.allButton = findViewById<View>(R.id.friends_radio_all) as RadioButton
            this.allButton!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    this@MyFriendsActivity.showOnline = false
                    this@MyFriendsActivity.findFriendsButton!!.setVisibility(View.VISIBLE)
                    this@MyFriendsActivity.adapter!!.notifyDataSetChanged()
                }
            })
            this.onlineButton = findViewById<View>(R.id.friends_radio_online) as RadioButton
            this.onlineButton!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    this@MyFriendsActivity.showOnline = true
                    this@MyFriendsActivity.findFriendsButton!!.setVisibility(View.GONE)
                    this@MyFriendsActivity.adapter!!.notifyDataSetChanged()
                }
            })
            this.emptyView = findViewById(R.id.emptyView)
            this.findFriendsButton = this.emptyView!!.findViewById(R.id.button_find_friends_empty)
            this.findFriendsButton!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    FindFriendsActivity.start(this@MyFriendsActivity)
                }
            })
            this.topIndicator = findViewById(R.id.top_indicator)
            this.friendsList = findViewById<ListView>(R.id.listView)
            this.friendsList!!.setOnScrollListener(this)
            this.friendsList!!.setOnItemClickListener(object : AdapterView.OnItemClickListener {
                override fun onItemClick(adapterView: AdapterView<*>?, view: View?, i: Int, j: Long) {
                    // The position is looked up in whichever list getFriends returns at the time
                    // of the click.
                    UserActivity.startUserProfile(this@MyFriendsActivity, getFriends().get(i).user)
                }
            })
            // A new adapter is made on each rebuild; it reads its data through getFriends.
            this.adapter = FriendsAdapter(this, this)
            this.friendsList!!.setEmptyView(this.emptyView)
            this.friendsList!!.setAdapter(this.adapter)
            // The radio state and the find-friends button follow showOnline, which matters after a
            // restore. The button is shown only in the all-friends view.
            if (this.showOnline) {
                this.onlineButton!!.setChecked(true)
                this.findFriendsButton!!.setVisibility(View.GONE)
                return
            }
            this.allButton!!.setChecked(true)
            this.findFriendsButton!!.setVisibility(View.VISIBLE)
        }
    }
}
