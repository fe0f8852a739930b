/*
 * Shows a help screen with two tabs, a tutorial page and a help page, in a ViewPager2 driven by
 * the HelpPage enum. start passes the wanted page as the enum ordinal in the "page" extra, and
 * onCreate opens the pager at that position. The tab labels, the pager fragments and that extra
 * all depend on the order of HelpPage entries, so reordering the enum changes all three together.
 */
package com.lanrodex.activities

import android.content.Intent
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.guide.HelpFragment
import app.guide.OnboardingFragment
import app.ui.binding.LinearIncludeBinding
import com.lanrodex.R
import com.lanrodex.app.Activity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.adapters.PagerAdapterBase

class PrinovioHelpActivity : Activity()
{

	// Static members
	//============================================================

	companion object Companion
	{
		fun start(activity: android.app.Activity, page: HelpPage = HelpPage.tutorial)
		{
			val intent = Intent(activity, PrinovioHelpActivity::class.java)
			// Only the ordinal is sent, so the extra's meaning depends on the declaration order of
			// HelpPage.
			intent.putExtra("page", page.ordinal)
			activity.startActivity(intent)
		}
	}

	enum class HelpPage
	{
		tutorial,
		help;

		fun createFragment(): Fragment
		{
			return when (this) {
				tutorial -> OnboardingFragment()
				help -> HelpFragment()
			}
		}
	}

	// Methods
	//============================================================

	private fun setupTabText(tab: TabLayout.Tab, position: Int)
	{
		// The tab position is used as an index into HelpPage.entries, the same mapping that
		// HelpPagerAdapter uses.
		@StringRes val text = when (HelpPage.entries[position]) {
			HelpPage.tutorial -> R.string.tutorial
			HelpPage.help -> R.string.help
		}
		tab.setText(getString(text).uppercase())
	}

	// Overriden methods
	//============================================================

	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)

		val binding = LinearIncludeBinding.inflate(layoutInflater)
		setContentView(binding.root)
		// Defaults to 0, the tutorial page, when no extra is given.
		val page: Int = intent.extras?.getInt("page", 0) ?: 0
		binding.includeLayout.apply {
			pager.adapter = HelpPagerAdapter(this@PrinovioHelpActivity)
			TabLayoutMediator(tabs, pager, true) { tab: TabLayout.Tab, position: Int ->
				setupTabText(tab, position)
			}.attach()
			// Swiping is turned off, so the user changes pages only by tapping a tab.
			pager.isUserInputEnabled = false
			// Passing false jumps straight to the requested page without a scroll animation.
			pager.setCurrentItem(page, false)
		}
	}

	// Classes
	//============================================================

	private class HelpPagerAdapter(fragmentActivity: FragmentActivity) :
		PagerAdapterBase(fragmentActivity)
	{
		override fun createFragment(position: Int) = HelpPage.entries[position].createFragment()
		override fun getItemCount(): Int = HelpPage.entries.count()
	}
}
