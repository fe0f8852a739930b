/*
 * Holds references to twenty views of a ScrollView-rooted detail layout: labels, value and caption
 * texts, five detail texts, an icon, a ConstraintLayout with a Guideline, a row, a footer and a
 * state holder. inflate creates the root without attaching it, adds it to the parent only when
 * asked, and hands it to bind. bind resolves every child through a chain of lookups in constructor
 * order. The first null result ends the chain and its id is reported in a NullPointerException, so
 * the binding is either complete or not created at all.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public final class ScrollLayoutBinding implements ViewBinding {
    /**
     * Bound from R.id.layout_row. Field names and ids differ throughout this class, so check the
     * id used in bind before editing the layout.
     */
    public final LinearLayout rowLayout;
    public final TextView captionOne;
    public final TextView captionThree;
    public final TextView captionTwo;
    /**
     * contentLayout, guideline and iconImage come from layout_content, layout_guideline and
     * image_icon respectively.
     */
    public final ConstraintLayout contentLayout;
    public final TextView detailFive;
    public final TextView detailFour;
    /**
     * detailOne to detailFive are fetched one after another from detail_one to detail_five and
     * passed to the constructor in that order.
     */
    public final TextView detailOne;
    public final TextView detailThree;
    public final TextView detailTwo;
    public final LinearLayout footerLayout;
    /**
     * Looked up after footerLayout, which comes from layout_footer, and before footerValue.
     */
    public final TextView footerLabel;
    public final TextView footerValue;
    /**
     * A Guideline is a ConstraintLayout helper view that is not drawn, yet it is required like any
     * visible child, so removing it from the layout makes bind throw.
     */
    public final Guideline guideline;
    public final ImageView iconImage;
    public final TextView labelPrimary;
    public final TextView labelSecondary;
    private final ScrollView rootView;
    public final TextView valueBottom;
    /**
     * Bound from R.id.state_holder, the last id checked, so it is reported as missing only when
     * all nineteen earlier views exist.
     */
    public final LinearLayout stateHolder;
    public final TextView valueTop;

    /**
     * Takes twenty-one parameters, root first, in the same order as bind's lookups. Most are
     * TextView, so a swapped pair would still compile but would bind the wrong text.
     */
    private ScrollLayoutBinding(ScrollView rootView, TextView labelPrimary, TextView labelSecondary, ConstraintLayout contentLayout, Guideline guideline, TextView valueTop, TextView valueBottom, LinearLayout rowLayout, TextView captionOne, TextView captionTwo, TextView captionThree, ImageView iconImage, TextView detailOne, TextView detailTwo, TextView detailThree, TextView detailFour, TextView detailFive, LinearLayout footerLayout, TextView footerLabel, TextView footerValue, LinearLayout stateHolder) {
        this.rootView = rootView;
        this.labelPrimary = labelPrimary;
        this.labelSecondary = labelSecondary;
        this.contentLayout = contentLayout;
        this.guideline = guideline;
        this.valueTop = valueTop;
        this.valueBottom = valueBottom;
        this.rowLayout = rowLayout;
        this.captionOne = captionOne;
        this.captionTwo = captionTwo;
        this.captionThree = captionThree;
        this.iconImage = iconImage;
        this.detailOne = detailOne;
        this.detailTwo = detailTwo;
        this.detailThree = detailThree;
        this.detailFour = detailFour;
        this.detailFive = detailFive;
        this.footerLayout = footerLayout;
        this.footerLabel = footerLabel;
        this.footerValue = footerValue;
        this.stateHolder = stateHolder;
    }

    /**
     * Returns the ScrollView passed to bind, typed more narrowly than ViewBinding's View return so
     * callers need no cast.
     */
    @Override // androidx.viewbinding.ViewBinding
    public ScrollView getRoot() {
        return this.rootView;
    }

    public static ScrollLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The resource is layout_scroll. It is inflated detached and attached only when
        // attachToParent is true, which then requires a non-null parent.
        View root = inflater.inflate(R.layout.layout_scroll, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ScrollLayoutBinding bind(View rootView) {
        // id always holds the id about to be looked up, so after any failed lookup it names
        // exactly the missing view.
        int id = R.id.label_primary;
        // findChildViewById searches below rootView, so these views can sit at any depth inside
        // the ScrollView's content.
        TextView textView = (TextView) ViewBindings.findChildViewById(rootView, R.id.label_primary);
        if (textView != null) {
            id = R.id.label_secondary;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, R.id.label_secondary);
            if (textView2 != null) {
                id = R.id.layout_content;
                ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.layout_content);
                if (constraintLayout != null) {
                    id = R.id.layout_guideline;
                    Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, R.id.layout_guideline);
                    if (guideline != null) {
                        id = R.id.value_top;
                        TextView textView3 = (TextView) ViewBindings.findChildViewById(rootView, R.id.value_top);
                        if (textView3 != null) {
                            id = R.id.value_bottom;
                            TextView textView4 = (TextView) ViewBindings.findChildViewById(rootView, R.id.value_bottom);
                            if (textView4 != null) {
                                id = R.id.layout_row;
                                LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.layout_row);
                                if (linearLayout != null) {
                                    id = R.id.caption_one;
                                    // The three captions follow layout_row in lookup order, but
                                    // bind does not check that they sit inside that row.
                                    TextView textView5 = (TextView) ViewBindings.findChildViewById(rootView, R.id.caption_one);
                                    if (textView5 != null) {
                                        id = R.id.caption_two;
                                        TextView textView6 = (TextView) ViewBindings.findChildViewById(rootView, R.id.caption_two);
                                        if (textView6 != null) {
                                            id = R.id.caption_three;
                                            TextView textView7 = (TextView) ViewBindings.findChildViewById(rootView, R.id.caption_three);
                                            if (textView7 != null) {
                                                id = R.id.image_icon;
                                                // image_icon is cast to the imported custom
                                                // ImageView class, so a plain platform ImageView at
                                                // this id would fail the cast.
                                                ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, R.id.image_icon);
                                                if (imageView != null) {
                                                    id = R.id.detail_one;
                                                    TextView textView8 = (TextView) ViewBindings.findChildViewById(rootView, R.id.detail_one);
                                                    if (textView8 != null) {
                                                        id = R.id.detail_two;
                                                        TextView textView9 = (TextView) ViewBindings.findChildViewById(rootView, R.id.detail_two);
                                                        if (textView9 != null) {
                                                            id = R.id.detail_three;
                                                            TextView textView10 = (TextView) ViewBindings.findChildViewById(rootView, R.id.detail_three);
                                                            if (textView10 != null) {
                                                                id = R.id.detail_four;
                                                                TextView textView11 = (TextView) ViewBindings.findChildViewById(rootView, R.id.detail_four);
                                                                if (textView11 != null) {
                                                                    id = R.id.detail_five;
                                                                    TextView textView12 = (TextView) ViewBindings.findChildViewById(rootView, R.id.detail_five);
                                                                    if (textView12 != null) {
                                                                        id = R.id.layout_footer;
                                                                        LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.layout_footer);
                                                                        if (linearLayout2 != null) {
                                                                            id = R.id.footer_label;
                                                                            TextView textView13 = (TextView) ViewBindings.findChildViewById(rootView, R.id.footer_label);
                                                                            if (textView13 != null) {
                                                                                id = R.id.footer_value;
                                                                                TextView textView14 = (TextView) ViewBindings.findChildViewById(rootView, R.id.footer_value);
                                                                                if (textView14 != null) {
                                                                                    id = R.id.state_holder;
                                                                                    // No explicit cast appears because findChildViewById
                                                                                    // is generic and infers LinearLayout from the target
                                                                                    // type. A view of another type still fails here with
                                                                                    // ClassCastException.
                                                                                    LinearLayout stateHolder = ViewBindings.findChildViewById(rootView, R.id.state_holder);
                                                                                    if (stateHolder != null) {
                                                                                        // rootView must itself be a ScrollView, and this
                                                                                        // cast is the only check of the root's type; it runs
                                                                                        // after all twenty lookups.
                                                                                        return new ScrollLayoutBinding((ScrollView) rootView, textView, textView2, constraintLayout, guideline, textView3, textView4, linearLayout, textView5, textView6, textView7, imageView, textView8, textView9, textView10, textView11, textView12, linearLayout2, textView13, textView14, stateHolder);
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if the layout drops detail_four, the chain succeeds through detail_three
        // and id is left at R.id.detail_four. The message is then the prefix followed by that id's
        // full resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
