/*
 * Displays an author's profile screen, with a header card, a pager of tab sections and a followers
 * panel that can replace the pager. The companion launcher sends the author fetch request before
 * starting the activity and passes the author, the request and an optional tab name in the intent.
 * updateScreen is driven by the requested, contentReady and needsLayout flags: it shows the error
 * layout, the extra panel while loading, or the full content. Responses come back through
 * onResponseDone, which tells fetch, follow and unfollow apart only by the request timeout (20, 22
 * or 23). Follow changes update the header immediately and FollowResultHandler undoes them on
 * partial success.
 */
package com.lanrodex.activities

import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import app.api.AdLoader
import app.api.AppUrls

import com.lanrodex.R
import com.lanrodex.app.Activity
import com.lanrodex.app.App
import com.lanrodex.app.SimpleActivity
import com.lanrodex.booxylibrary.connection.OfflineResponse
import com.lanrodex.booxylibrary.connection.Request
import com.lanrodex.booxylibrary.connection.Response
import com.lanrodex.booxylibrary.entities.Author
import com.lanrodex.booxylibrary.entities.info.AuthorInfo
import com.lanrodex.booxylibrary.ui.ViewPagerIndicator.PagerAdapterInterface
import com.lanrodex.booxylibrary.ui.ViewPagerIndicator.TabPagerIndicator
import com.lanrodex.booxylibrary.ui.widget.HeaderScrollView
import com.lanrodex.booxylibrary.ui.widget.TextView
import com.lanrodex.entities.ResponseObject

import app.author.AuthorBioFragment
import app.author.AuthorContextMenuDialog
import app.author.AuthorFollowersFragment
import app.author.AuthorTabFragment
import app.author.AuthorTab

import java.util.ArrayList

import details.AuthorCardCallback
import details.AuthorCardPresenter

/**
 * Acts as the callback target for the header scroll view, the author card presenter, the tab
 * indicator, the context menu dialog and the tab fragments, so every one of those components calls
 * back into this single instance.
 */
class AuthorActivity: Activity(), HeaderScrollView.HeaderScrollViewContentCallback,
    AuthorCardCallback, TabPagerIndicator.OnTabReselectedListener,
    AuthorContextMenuDialog.AuthorContextMenuListener, AuthorTabFragment.AuthorHost {
    companion object AuthorLauncher {
        @JvmStatic
        fun start(activity: android.app.Activity, author: Author) {
            startWithTab(activity, author)
        }

        @JvmStatic
        fun startWithTab(activity: android.app.Activity, author: Author, tab: AuthorTab? = null) {
            // The launch happens inside the lambda passed to AdLoader.showInterstitial rather than
            // directly in this method.
            AdLoader.showInterstitial(activity) {
                startActivityWithRequest(author, activity, tab)
            }
        }

        private fun createRequest(author: Author): Request {
            val request = Request(buildUrl(author))
            // The timeout of 20 also marks this as the author fetch, because onResponseDone
            // dispatches on the timeout value; changing it would stop the response from reaching
            // AuthorFetchHandler.
            request.timeout = 20
            request.setCacheable(true)
            request.setCacheDuration(OfflineResponse.CacheDuration.Week)
            return request
        }

        private fun buildUrl(author: Author): String =
            AppUrls.apiBaseUrl + "/Author/GetById/" + author.getId()

        private fun startActivityWithRequest(
            author: Author,
            activity: android.app.Activity,
            tab: AuthorTab?
        ) {
            val request = createRequest(author)
            val app = activity.applicationContext as App
            // The fetch is already sent here, before the activity exists, and readIntentExtras
            // sets requested so updateScreen does not issue a second fetch.
            app.sendRequest(request, null)
            val intent = Intent(activity, AuthorActivity::class.java)
            intent.putExtra("author", author)
            intent.putExtra("request", request)
            // The tab is passed by its enum name and turned back into an AuthorTab with valueOf in
            // readIntentExtras.
            tab?.let { intent.putExtra("selectedTab", it.name) }
            activity.startActivity(intent)
        }
    }

    private lateinit var author: Author
    private var authorInfo: AuthorInfo? = null
    private var headerScrollView: HeaderScrollView? = null
    private var viewPager: ViewPager? = null
    private var pagerAdapter: AuthorActivity.SectionPagerAdapter? = null
    private var tabIndicator: TabPagerIndicator? = null
    private var followersContainer: View? = null
    private var showingFollowers = false
    private var showBasicInfo = false
    private var followersFragment: AuthorFollowersFragment? = null
    private var requested = false
    private var contentReady = false
    private var needsLayout = false
    private var headerMaxed = false
    /**
     * Tab to open once content is built, read from the intent and cleared after the first content
     * pass.
     */
    private var pendingTab: AuthorTab? = null
    private val sections = ArrayList<AuthorTab>()
    private val headerHelper = AuthorCardPresenter(this)
    /**
     * Page index saved by onContentReady so the same page can be restored after a refresh; -1
     * means nothing to restore.
     */
    private var pendingPage = -1

    private fun loadSections() {
        sections.clear()
        for (tab in AuthorTab.entries) {
            // When showBasicInfo is set, the basic info tab goes into its own container instead of
            // becoming a pager section.
            if (tab == AuthorTab.basicInfo && showBasicInfo) {
                showBasicInfoFragment()
                continue
            }
            // Only tabs for which AuthorTab.hasContent accepts the current author and authorInfo
            // become sections, so section indices can differ from AuthorTab entry order.
            if (AuthorTab.hasContent(tab, author, authorInfo)) {
                sections.add(tab)
            }
        }
    }

    private fun setupPager() {
        pagerAdapter = SectionPagerAdapter(supportFragmentManager)
        viewPager!!.adapter = pagerAdapter
        tabIndicator!!.setViewPager(viewPager)
        tabIndicator!!.setOnTabReselectedListener(this)
    }

    private fun bindViews() {
        viewPager = findViewById(R.id.pager)
        tabIndicator = findViewById(R.id.tab_indicator)
        followersContainer = findViewById(R.id.container_followers)
        // The header cards are inflated before the scroll view is configured, so its content is
        // already in place.
        setupHeaders()
        headerScrollView = findViewById(R.id.scroll_header)
        headerScrollView!!.setDisableAdjustOpacity(true)
        headerScrollView!!.setHeaderScrollViewContentCallback(this)
    }

    private fun setupHeaders() {
        val headerContainer = findViewById<ViewGroup>(R.id.header_container)
        headerHelper.inflateAuthorCard(layoutInflater, headerContainer)
        val smallHeaderContainer = findViewById<ViewGroup>(R.id.small_header_container)
        headerHelper.inflateStatsCard(layoutInflater, smallHeaderContainer)
    }

    private fun followAuthor() {
        val url = AppUrls.apiBaseUrl + "/Author/Follow/" + author.getId()
        val request = Request(url)
        request.method = 0
        // The timeout of 22 is the follow tag that onResponseDone and FollowResultHandler test
        // for.
        request.timeout = 22
        makeRequest(request)
    }

    private fun unfollowAuthor() {
        val url = AppUrls.apiBaseUrl + "/Author/DeleteFollow/" + author.getId()
        val request = Request(url)
        // The timeout of 23 is the unfollow tag; FollowResultHandler treats any timeout other than
        // 22 as an unfollow.
        request.timeout = 23
        makeRequest(request)
    }

    private fun setupLayout() {
        setContentView(R.layout.error_view)
        findViewById<View>(R.id.reload).setOnClickListener { _ ->
            onContentReady()
            requested = true
            contentReady = false
            needsLayout = false
            updateScreen()
        }
    }

    private fun updateScreen() {
        // Once a retry has set needsLayout, the error layout wins over every other state until the
        // reload button clears it.
        if (needsLayout) {
            setupLayout()
            return
        }
        if (!requested) {
            makeRequest(createRequest(author))
            requested = true
        }
        // While a fetch is out and no content has arrived, the extra panel is shown and the method
        // returns in the next branch without building any views.
        if (requested && !contentReady) {
            showExtraPanel()
        }
        if (contentReady) {
            hideExtraPanel()
        } else {
            return
        }
        // The whole content layout is inflated again on each pass, so views, sections and the
        // adapter are rebuilt from the current author and authorInfo.
        setContentView(R.layout.book_activity)
        bindViews()
        loadSections()
        setupPager()
        // A rebuild while the followers panel is open opens it again and skips pendingTab, which
        // then stays set for a later pass.
        if (showingFollowers) {
            onFollowersCountClick()
            return
        }
        pendingTab?.let {
            val index = sections.indexOf(it)
            // indexOf gives -1 when the requested tab was filtered out by loadSections, in which
            // case the pager keeps its default page.
            if (index >= 0) {
                viewPager!!.setCurrentItem(index, true)
            }
            pendingTab = null
        }
    }

    private fun readIntentExtras(savedInstanceState: Bundle?) {
        if (intent != null && intent.extras != null) {
            val extras = intent.extras
            if (extras!!.containsKey("author")) {
                author = intent.extras!!.getParcelable("author")
                    ?: run {
                        finish()
                        return
                    }
                if (intent.extras!!.containsKey("selectedTab")) {
                    // AuthorTab.valueOf throws IllegalArgumentException if the stored name matches
                    // no entry.
                    pendingTab = AuthorTab.valueOf(intent.extras!!.getString("selectedTab")!!)
                }
                requested = true
            }
        }
    }

    private fun showFollowersFragment() {
        // An existing fragment is looked up by tag first, so the panel is not added twice across
        // repeated opens.
        followersFragment = supportFragmentManager.findFragmentByTag("BookFollowersFragment")
                as AuthorFollowersFragment?
        if (followersFragment == null) {
            followersFragment = AuthorFollowersFragment()
            val tx = supportFragmentManager.beginTransaction()
            tx.add(R.id.container_followers, followersFragment!!, "BookFollowersFragment")
            tx.commit()
        }
        // Both a reused and a new fragment are handed the current author, so it reflects the
        // latest fetch.
        followersFragment!!.setAuthor(author)
    }

    private fun showBasicInfoFragment() {
        // Returns early if the fragment is already attached under its tag, so it is added at most
        // once.
        if (supportFragmentManager.findFragmentByTag("TAG_BASIC_INFO_FRAG") != null) {
            val frag = supportFragmentManager.findFragmentByTag("TAG_BASIC_INFO_FRAG") as AuthorBioFragment?
            return
        }
        val tx = supportFragmentManager.beginTransaction()
        val fragment = AuthorTab.createFragment(AuthorTab.basicInfo, author, this) as AuthorBioFragment?
        tx.add(R.id.container_basic_info, fragment!!, "TAG_BASIC_INFO_FRAG")
        tx.commit()
    }

    private fun buildShareText(): String {
        val nl = resources.getString(R.string.new_line)
        return StringBuilder(AppUrls.getLocalizedSiteUrl()).append("/")
            .append(resources.getString(R.string.authors))
            .append(nl)
            .append(author.getId())
            .append(nl)
            .append(author.getAddress())
            .toString()
    }

    fun refreshScreen() {
        onContentReady()
    }

    override fun onContentReady() {
        super.onContentReady()
        if (viewPager != null) {
            // The current page is kept so AuthorFetchHandler.onFinished can move back to it after
            // the rebuild.
            pendingPage = viewPager!!.getCurrentItem()
        }
        requested = false
        // requested was just set to false, so this also clears contentReady.
        contentReady = requested
        needsLayout = false
        sections.clear()
        // Clearing sections and notifying the adapter empties the pager before updateScreen sends
        // the new fetch.
        if (pagerAdapter != null) {
            pagerAdapter!!.notifyDataSetChanged()
        }
        updateScreen()
    }

    override fun onResponseDone(response: Response) {
        // Timeouts 22 and 23 both go to FollowResultHandler; a response with any other timeout is
        // ignored here.
        when (response.request.timeout) {
            20 -> AuthorFetchHandler(response).process()
            22, 23 -> FollowResultHandler(response).process()
        }
    }

    override fun onBlock() {
        EditBookActivity.startForAuthor(this, author)
    }

    override fun onShare() {
        val shareIntent = Intent("android.intent.action.SEND")
        shareIntent.setType("text/plain")
        shareIntent.putExtra("android.intent.extra.TEXT", this.buildShareText())
        val subject = resources.getString(R.string.lanrodex_share_footer)
        shareIntent.putExtra("android.intent.extra.SUBJECT", subject)
        startActivity(Intent.createChooser(shareIntent, "Share using"))
    }

    override fun isScrolledToTop(): Boolean {
        // When the followers panel is visible it answers for the scroll state; otherwise the
        // current pager fragment does, and a position with no live fragment counts as scrolled to
        // top.
        if (followersContainer!!.getVisibility() == View.VISIBLE) {
            return followersFragment!!.isScrolledToTop()
        } else {
            val index = viewPager!!.getCurrentItem()
            return pagerAdapter!!.getFragment(index)?.isScrolledToTop() ?: true
        }
    }

    override fun getAuthor(): Author = author

    override fun onFollowingClick() {
        unfollowAuthor()
        // The count and follow flag change before the server answers;
        // FollowResultHandler.onPartialSuccess reverses them. For example, 10 followers drop to 9
        // here and return to 10 on partial success.
        author.setFollowersCount(author.getFollowersCount() - 1)
        author.setIsFollowed(false)
        headerHelper.updateFollowButtons()
    }

    override fun onFollowClick() {
        // If the followers panel is open, it gets the author and the header is scrolled to its
        // maximum before the sign-in check, so this happens even for a signed-out user.
        if (showingFollowers) {
            followersFragment!!.setAuthor(author)
            headerScrollView!!.scrollToMax()
            headerMaxed = true
        }
        // A signed-out user gets the login dialog and the follow state is left unchanged.
        if (!getApp().isSignedIn()) {
            LoginDialogActivity.launch(this)
            return
        }
        followAuthor()
        author.setFollowersCount(author.getFollowersCount() + 1)
        author.setIsFollowed(true)
        headerHelper.updateFollowButtons()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 222 is the request code onReport passes to the edit and login flows, so a successful
        // edit refreshes the screen.
        if (requestCode == 222 && resultCode == android.app.Activity.RESULT_OK) {
            refreshScreen()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readIntentExtras(savedInstanceState)
        // readIntentExtras leaves author uninitialized when there is no author extra; returning
        // here avoids touching it.
        if (!::author.isInitialized) {
            return
        }
        setTitle(author.getFullName())
        updateScreen()
    }

    override fun onDestroy() {
        headerHelper.unbind()
        super.onDestroy()
    }

    override fun onTabSelected(position: Int) {
        viewPager!!.setVisibility(View.VISIBLE)
        followersContainer!!.setVisibility(View.GONE)
        showingFollowers = false
        headerHelper.setFollowSelected(showingFollowers)
        // headerMaxed is only ever set to true, so the header is scrolled to its maximum just once
        // per activity instance.
        if (!headerMaxed) {
            headerScrollView!!.scrollToMax()
            headerMaxed = true
        }
    }

    override fun onFollowersCountClick() {
        // The indicator is set to -1 before the pager is hidden and the followers container is
        // shown.
        tabIndicator!!.setCurrentItem(-1)
        viewPager!!.setVisibility(View.GONE)
        followersContainer!!.setVisibility(View.VISIBLE)
        // The flag lets updateScreen reopen the followers panel after a rebuild.
        showingFollowers = true
        headerHelper.setFollowSelected(showingFollowers)
        showFollowersFragment()
    }

    override fun onReport() {
        if (getApp().isSignedIn()) {
            AuthorEditActivity.startEdit(this, author, 222)
            return
        }
        LoginDialogActivity.launchWithIntentForResult(
            this, AuthorEditActivity.createIntent(getContext(), author), 222
        )
    }

    override fun onRatingRowClick() {
        var contextMenu =
            supportFragmentManager.findFragmentByTag("AuthorContextMenuDialog") as AuthorContextMenuDialog?
        if (contextMenu == null) {
            contextMenu = AuthorContextMenuDialog()
            // Only a newly created dialog receives the author; one found by tag keeps the author
            // it already has.
            contextMenu.setAuthor(author)
        }
        // The isAdded check stops the same dialog from being shown twice.
        if (!contextMenu.isAdded()) {
            contextMenu.show(supportFragmentManager)
        }
    }

    override fun onRatingClick() {
        // When the ratings tab was filtered out of sections, indexOf yields -1 and that value is
        // passed on unchanged.
        val index = sections.indexOf(AuthorTab.ratings)
        viewPager!!.setCurrentItem(index)
    }

    override fun onTabReselected(position: Int) {
    }

    private inner class FollowResultHandler(response: Response) :
        SimpleActivity.ResponseHandler(response) {
        override fun onResponse(responseObject: ResponseObject) {
        }

        // Undoes the follow state and follower count that were changed before the request was sent
        override fun onPartialSuccess() {
            super.onPartialSuccess()
            val author = author
            author.setIsFollowed(!author.isFollowed())
            if (this.getResponse().getRequest().getTimeout() == 22) {
                author.setFollowersCount(author.getFollowersCount() - 1)
            } else {
                author.setFollowersCount(author.getFollowersCount() + 1)
            }
            headerHelper.updateFollowButtons()
        }
    }

    inner class AuthorFetchHandler(response: Response) : SimpleActivity.ResponseHandler(
        response
    ) {
        override fun onRetry() {
            super.onRetry()
            // Setting needsLayout makes the next updateScreen show the error layout with its
            // reload button.
            needsLayout = true
        }

        override fun onFinished() {
            super.onFinished()
            hideExtraPanel()
            // contentReady must be set before updateScreen so it builds the content views;
            // pendingPage is applied only after that, once the new pager and adapter exist.
            contentReady = true
            updateScreen()
            if (pendingPage != -1) {
                viewPager!!.setCurrentItem(pendingPage, false)
                pendingPage = -1
            }
        }

        override fun onResponse(responseObject: ResponseObject) {
            // The fetched author replaces the one from the intent, and authorInfo decides which
            // tabs loadSections keeps and what count labels they show.
            author = responseObject.getAuthor()
            authorInfo = responseObject.getInfo() as AuthorInfo?
        }
    }

    private inner class SectionPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(
        fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
    ), PagerAdapterInterface {
        /**
         * Holds the live fragment for each position: it is filled in instantiateItem and nulled in
         * destroyItem, so getFragment returns null for pages that are not currently instantiated.
         */
        private val fragments = SparseArray<AuthorTabFragment>()

        fun getFragment(position: Int): AuthorTabFragment? = fragments.get(position)

        override fun getItem(position: Int): AuthorTabFragment {
            val tab = sections[position]
            // Each call builds a new fragment for the tab at that position; the state adapter
            // calls this only when it has no saved fragment for the position.
            return AuthorTab.createFragment(tab, author, this@AuthorActivity)!!
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            fragments.put(position, null)
            super.destroyItem(container, position, `object`)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): AuthorTabFragment {
            val fragment = super.instantiateItem(container, position) as AuthorTabFragment
            fragments.put(position, fragment)
            return fragment
        }

        override fun getCount(): Int {
            // The page count follows sections, so clearing sections and calling
            // notifyDataSetChanged leaves the pager empty.
            return sections.size
        }

        override fun getIndicatorView(container: ViewGroup, index: Int): View {
            val tab = sections[index]
            val tabView = layoutInflater.inflate(
                R.layout.tab_single_image, container, false
            )
            val imageView = tabView.findViewById<ImageView>(R.id.iv_image)
            imageView.setImageResource(tab.getIconRes())
            val title = tabView.findViewById<TextView>(R.id.tv_text)
            val text = resources.getText(tab.getTitleRes())
            title.setText(text)
            val subTitle = tabView.findViewById<TextView>(R.id.tv_subtext)
            val countLabel = AuthorTab.getCountLabel(tab, authorInfo)
            // A label of 12, for example, shows as "(12)"; with a null label the subtitle text is
            // left unset.
            if (countLabel != null) {
                subTitle.setText("($countLabel)")
            }
            return tabView
        }
    }
}
