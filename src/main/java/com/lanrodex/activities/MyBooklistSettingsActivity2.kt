/*
 * Hosts three settings tabs (booklists, reading goal and view options) in a ViewPager2 linked to a
 * TabLayout. Callers start it for a result through the companion, which passes the tab to open as
 * its enum ordinal. initViews sets up the pager and the tab titles, then selects that tab when the
 * ordinal is in range. The Tab enum is the one list of pages; its order sets the page order, the
 * ordinals sent in intents and the fragment made for each position.
 */
package com.lanrodex.activities

import android.content.Intent
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.adapters.PagerAdapterBase
import app.fragments.BooklistsFragment
import app.fragments.ReadingGoalFragment
import app.fragments.ViewOptionsFragment
import app.ui.binding.ConstraintIncludeBinding
import com.lanrodex.R
import com.lanrodex.app.Activity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class MyBooklistSettingsActivity2 : Activity() {

    companion object {

        /**
         * Opens the activity on the default Booklists tab.
         */
        fun launch(activity: android.app.Activity, requestCode : Int) {

            launchWithTab(activity, requestCode)
        }

        fun launchWithTab(activity: android.app.Activity, requestCode : Int, tab : Tab = Tab.Booklists) {

            val intent = Intent(activity, MyBooklistSettingsActivity2::class.java)
            // The tab travels as its ordinal, so reordering the Tab enum changes which page a
            // given number opens.
            intent.putExtra("tab", tab.ordinal)

            activity.startActivityForResult(intent, requestCode)
        }
    }

    private lateinit var binding: ConstraintIncludeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ConstraintIncludeBinding.inflate(layoutInflater)
        val view = binding.root

        setContentView(view)

        initViews()
    }

    private fun initViews() {

        // ViewPager2
        binding.header.viewPager.apply {
            adapter = TabPagerAdapter(this@MyBooklistSettingsActivity2)
            // Swiping is disabled, so pages change only by tapping a tab.
            isUserInputEnabled = false
        }

        // TabLayout
        binding.header.tabLayout.apply {
            // The mediator calls configureTab for each position to set that tab's title.
            TabLayoutMediator(this, binding.header.viewPager, this@MyBooklistSettingsActivity2::configureTab)
                .attach()
        }

        // Tab to display
        val tabOrdinal = intent.extras?.getInt("tab") ?: 0

        // Out-of-range ordinals are ignored and the pager stays on its first page.
        if (tabOrdinal >= 0 && tabOrdinal < Tab.values().size) {
            binding.header.viewPager.currentItem = tabOrdinal
        }

    }

    private fun configureTab(tabView: TabLayout.Tab, position: Int) {
        // Title example: if the tab_reading_goal string is "Reading goal", the tab shows "READING
        // GOAL".
        tabView.text = getString(Tab.values()[position].titleResId).uppercase()
    }

    // ========================== TABS ========================== //

    class TabPagerAdapter(private val fragmentActivity: FragmentActivity) : PagerAdapterBase(fragmentActivity) {
        override fun getItemCount(): Int {
            return Tab.values().size
        }

        /**
         * Makes a new fragment through the activity's FragmentFactory from the class stored in the
         * Tab at this position.
         */
        override fun createFragment(position: Int): Fragment {
            // Return a NEW fragment instance in createFragment(int)
            val tab = Tab.values()[position]
            return fragmentActivity.supportFragmentManager.fragmentFactory.instantiate(
                tab.fragmentClass.classLoader,
                tab.fragmentClass.name
            )
        }
    }

    /**
     * Each entry pairs a fragment class with a title string; declaration order is the tab order.
     */
    enum class Tab(val fragmentClass : Class<*>, @StringRes val titleResId: Int) {
        Booklists       (fragmentClass = BooklistsFragment::class.java      , titleResId = R.string.tab_booklists),
        ReadingGoal     (fragmentClass = ReadingGoalFragment::class.java    , titleResId = R.string.tab_reading_goal),
        ShowOptions     (fragmentClass = ViewOptionsFragment::class.java    , titleResId = R.string.tab_show_options)
    }
}
