/*
 * Shows a screen built around an ItemsFragment, with two modes and a header that counts the books
 * in the current offer. Tapping the footer enters browse mode, which hides the actions, shows a
 * back button and turns on the fragment's search. The back button or the system back press returns
 * to action mode. onCreate must set the binding before initViews, which depends on it and on the
 * fragment in the layout.
 */
package com.lanrodex.activities

import android.os.Bundle
import android.view.View
import androidx.transition.TransitionManager
import com.lanrodex.R
import com.lanrodex.app.Activity
import com.lanrodex.entities.prinovio.PrinovioCreateOffer
import com.lanrodex.fragments.anitq.ItemsFragment
import app.ui.binding.ConstraintDetailBinding
import dashboard2.DashboardSection

class PrinovioActivity : Activity() {

    private lateinit var binding: ConstraintDetailBinding
    private lateinit var itemsFragment: ItemsFragment
    /**
     * This is the only record of the current mode, and every change goes through updateBrowseMode.
     */
    private var browsing = false

    private fun initViews() {
        // setup fragment
        itemsFragment = supportFragmentManager.findFragmentById(R.id.items_fragment) as ItemsFragment
        // setup click listeners
        binding.footerLayout.setOnClickListener { browsing = true; updateBrowseMode() }
        binding.browseBackButton.setOnClickListener { browsing = false; updateBrowseMode() }
        binding.cardLayout.setOnClickListener { CyneLixActivity.start(this) }
        binding.bodyLayout.setOnClickListener { PrinovioHelpActivity.start(this) }
        // observe offer changes
        PrinovioCreateOffer.data.observe(this, ::updateOfferCount)
    }

    // switches between the actions and the browsing mode
    private fun updateBrowseMode() {
        // Animates the visibility changes that follow.
        TransitionManager.beginDelayedTransition(binding.root)
        if (browsing) {
            binding.actionsHolder.visibility = View.GONE
            binding.browseBackButton.visibility = View.VISIBLE
            itemsFragment.showSearch()
        } else {
            binding.actionsHolder.visibility = View.VISIBLE
            binding.browseBackButton.visibility = View.GONE
            itemsFragment.hideSearch()
        }
    }

    // shows the number of books in the offer
    private fun updateOfferCount(offer: PrinovioCreateOffer) {
        binding.headerTitle.also {
            // An empty offer hides the count, and an offer of 3 books shows "3".
            it.visibility = if (offer.allBooks.isEmpty()) View.GONE else View.VISIBLE
            it.text = offer.allBooks.size.toString()
        }
    }

    override fun handleBackPressed(): Boolean {
        // While browsing, the back press is consumed to leave browse mode instead of closing the
        // screen.
        return if (browsing) {
            browsing = false
            updateBrowseMode()
            true
        } else {
            super.handleBackPressed()
        }
    }

    override fun getDashboardSection(): DashboardSection = DashboardSection.prinovio

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ConstraintDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initViews()
    }
}
