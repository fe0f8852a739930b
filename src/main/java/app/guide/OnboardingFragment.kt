/*
 * Walks the user through fixed onboarding steps in a ViewPager2 whose pages come from the
 * OnboardingStep enum, moved only by buttons. A page-change callback shows or hides the back
 * button and spacer and switches the primary label between next and done. Pressing next on the
 * last page finishes the host activity, and back stops at the first page.
 */
package app.guide

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.api.BaseBindingFragment
import app.ui.binding.ImageTextBinding
import app.ui.binding.ScrollPagerBinding
import kotlin.math.max

class OnboardingFragment : BaseBindingFragment<ScrollPagerBinding>() {
    override fun createBinding(layoutInflater: LayoutInflater, parent: ViewGroup?) =
        ScrollPagerBinding.inflate(layoutInflater)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val viewPager = binding.viewPager
        viewPager.adapter = StepAdapter()
        // With swiping off, the setCurrentItem calls in the click handlers move the pages.
        viewPager.isUserInputEnabled = false  // disable swiping, only change pages on button clicks
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // The first page hides back and the spacer, and the last page (index entries.size
                // - 1) shows done. With six steps, positions 1 to 4 take the else branch. With a
                // single step, the first branch would win and show next.
                if (position == 0) {
                    binding.run {
                        prevStepButton.isVisible = false
                        midSpacer.isVisible = false
                        primaryButton.setText(R.string.button_next)
                    }
                } else if (position == OnboardingStep.entries.size - 1) {
                    binding.run {
                        prevStepButton.isVisible = true
                        midSpacer.isVisible = true
                        primaryButton.setText(R.string.button_done)
                    }
                } else {
                    binding.run {
                        prevStepButton.isVisible = true
                        midSpacer.isVisible = true
                        primaryButton.setText(R.string.button_next)
                    }
                }
            }
        })

        binding.prevStepButton.setOnClickListener {
            onPrevClicked(it)
        }

        binding.primaryButton.setOnClickListener {
            onNextClicked(it)
        }
    }

    private fun onPrevClicked(view: View) {
        with(binding.viewPager) {
            // max clamps at 0, so back on the first page stays there.
            setCurrentItem(max(currentItem - 1, 0), true)
        }
    }

    private fun onNextClicked(view: View) {
        with(binding.viewPager) {
            // itemCount equals the number of enum entries. On position 5 of 6, 5 + 1 == 6 finishes
            // the activity instead of paging.
            if (currentItem + 1 == adapter!!.itemCount)
                requireActivity().finish()
            else
                setCurrentItem(currentItem + 1, true)
        }
    }

    /**
     * Keeps the binding so onBindViewHolder can set the label and icon.
     */
    private class StepViewHolder(val binding: ImageTextBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Entry order is page order, and each entry pairs the string and drawable shown on its page.
     */
    enum class OnboardingStep(val titleRes: Int, val iconRes: Int) {
        step1(R.string.tutorial_onboarding_step1, R.drawable.step_1_swipe),
        step2(R.string.tutorial_onboarding_step2, R.drawable.step_2_infinite_app),
        step3(R.string.tutorial_onboarding_step3, R.drawable.step_3_ads),
        step4(R.string.tutorial_onboarding_step4, R.drawable.step_4),
        step5(R.string.tutorial_onboarding_step5, R.drawable.step_5_flip),
        step6(R.string.tutorial_onboarding_step6, R.drawable.step_6_hand)
    }

    private class StepAdapter : RecyclerView.Adapter<StepViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StepViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val binding = ImageTextBinding.inflate(inflater, parent, false)
            return StepViewHolder(binding)
        }

        override fun onBindViewHolder(holder: StepViewHolder, position: Int) {
            // The position indexes the entries directly, which stays in range because getItemCount
            // returns the entries size.
            val step = OnboardingStep.entries[position]
            holder.binding.run {
                label.setText(step.titleRes)
                icon.setImageResource(step.iconRes)
            }
        }

        override fun getItemCount() = OnboardingStep.entries.size
    }
}
