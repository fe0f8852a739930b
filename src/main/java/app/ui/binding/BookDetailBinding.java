/*
 * Gives typed access to the children of one inflated layout whose root is a RelativeLayout.
 * inflate creates the view tree from a layout resource and hands its root to bind. bind looks up
 * every child by id in a fixed order and stops at the first one it cannot find. Only when every
 * lookup succeeds does bind call the private constructor, which stores each view in a final field.
 * Callers may also call bind directly on a view they inflated elsewhere. Apart from these
 * references, the binding keeps no state, and getRoot returns the same root view that bind
 * received.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrodex.R;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;

/**
 * Holds typed references to the views of a forum post row (TopicPostsAdapter). All twenty-four children are required,
 * and the root must be a RelativeLayout.
 */
public final class BookDetailBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot, which returns it typed as RelativeLayout
     * rather than as a plain View.
     */
    private final RelativeLayout rootView;

    /**
     * Each public field is final and is assigned once in the constructor. The constructor is
     * private and bind calls it only after every lookup has passed its null check, so no field is
     * null on a constructed binding.
     */
    public final TextView authorText;
    public final FrameLayout badgeFrame;
    public final ImageView coverImage;
    public final TextView dateText;
    public final ImageView flagIcon;
    public final TextView footerRow;
    public final TextView footerText;
    public final TextView infoPanel;
    public final ImageView lockIcon;
    public final ImageView menuIcon;
    public final FrameLayout overlayFrame;
    public final ImageView overlayImage;
    public final TextView progressText;
    public final TextView seriesText;
    public final TextView sizeText;
    public final ImageView starIcon;
    public final ImageView syncIcon;
    public final LinearLayout tagsRow;
    /**
     * Declared as the platform ImageView, unlike the other icon fields, which use the library
     * widget class. The lookup in bind therefore only requires a platform ImageView for this id.
     */
    public final android.widget.ImageView thumbIcon;
    /**
     * actionRow, flagActive, cite and popupAnchor are typed as plain View, so bind checks only
     * that they exist, not what class they are.
     */
    public final View actionRow;
    public final TextView titleText;
    public final View flagActive;
    public final View cite;
    public final View popupAnchor;

    /**
     * Arguments are matched by position, and their order differs from the field declarations:
     * titleText comes before actionRow, and cite comes before flagActive. Many neighbouring
     * parameters share a type, so the call in bind must list the views in exactly this order.
     */
    private BookDetailBinding(RelativeLayout rootView, TextView authorText, FrameLayout badgeFrame, ImageView coverImage, TextView dateText, ImageView flagIcon, TextView footerRow, TextView footerText, TextView infoPanel, ImageView lockIcon, ImageView menuIcon, FrameLayout overlayFrame, ImageView overlayImage, TextView progressText, TextView seriesText, TextView sizeText, ImageView starIcon, ImageView syncIcon, LinearLayout tagsRow, android.widget.ImageView thumbIcon, TextView titleText, View actionRow, View cite, View flagActive, View popupAnchor) {
        this.rootView = rootView;
        this.authorText = authorText;
        this.badgeFrame = badgeFrame;
        this.coverImage = coverImage;
        this.dateText = dateText;
        this.flagIcon = flagIcon;
        this.footerRow = footerRow;
        this.footerText = footerText;
        this.infoPanel = infoPanel;
        this.lockIcon = lockIcon;
        this.menuIcon = menuIcon;
        this.overlayFrame = overlayFrame;
        this.overlayImage = overlayImage;
        this.progressText = progressText;
        this.seriesText = seriesText;
        this.sizeText = sizeText;
        this.starIcon = starIcon;
        this.syncIcon = syncIcon;
        this.tagsRow = tagsRow;
        this.thumbIcon = thumbIcon;
        this.titleText = titleText;
        this.actionRow = actionRow;
        this.cite = cite;
        this.flagActive = flagActive;
        this.popupAnchor = popupAnchor;
    }

    public static BookDetailBinding bind(View rootView) {
        // id always holds the id of the lookup in progress. When a check fails and control falls
        // out of the nested ifs, the exception message therefore names exactly the view that was
        // missing. Starting with the first id covers the case where the very first lookup fails.
        int id = 2131362348;
        // findChildViewById returns null when no view under rootView carries the id. The result is
        // assigned to a local of the declared type, so a view that exists but has another class
        // throws ClassCastException here, not the NullPointerException at the end.
        ImageView coverImage = ViewBindings.findChildViewById(rootView, 2131362348);
        if (coverImage != null) {
            id = 2131362349;
            TextView titleText = ViewBindings.findChildViewById(rootView, 2131362349);
            if (titleText != null) {
                id = 2131362350;
                TextView infoPanel = ViewBindings.findChildViewById(rootView, 2131362350);
                if (infoPanel != null) {
                    id = 2131362351;
                    TextView authorText = ViewBindings.findChildViewById(rootView, 2131362351);
                    if (authorText != null) {
                        id = 2131362352;
                        TextView seriesText = ViewBindings.findChildViewById(rootView, 2131362352);
                        if (seriesText != null) {
                            id = 2131362383;
                            TextView dateText = ViewBindings.findChildViewById(rootView, 2131362383);
                            if (dateText != null) {
                                id = 2131362384;
                                TextView sizeText = ViewBindings.findChildViewById(rootView, 2131362384);
                                if (sizeText != null) {
                                    // Lookups run in a fixed order, and the first null ends the
                                    // chain. If several views are missing, only the earliest in
                                    // this order is reported. For example, with both tagsRow and
                                    // starIcon absent, the message names the id assigned just
                                    // above, because tagsRow is checked first.
                                    id = 2131362419;
                                    LinearLayout tagsRow = ViewBindings.findChildViewById(rootView, 2131362419);
                                    if (tagsRow != null) {
                                        id = 2131362472;
                                        ImageView starIcon = ViewBindings.findChildViewById(rootView, 2131362472);
                                        if (starIcon != null) {
                                            id = 2131362567;
                                            ImageView flagIcon = ViewBindings.findChildViewById(rootView, 2131362567);
                                            if (flagIcon != null) {
                                                id = 2131362572;
                                                ImageView menuIcon = ViewBindings.findChildViewById(rootView, 2131362572);
                                                if (menuIcon != null) {
                                                    id = 2131362726;
                                                    FrameLayout badgeFrame = ViewBindings.findChildViewById(rootView, 2131362726);
                                                    if (badgeFrame != null) {
                                                        id = 2131362727;
                                                        ImageView syncIcon = ViewBindings.findChildViewById(rootView, 2131362727);
                                                        if (syncIcon != null) {
                                                            id = 2131362728;
                                                            ImageView lockIcon = ViewBindings.findChildViewById(rootView, 2131362728);
                                                            if (lockIcon != null) {
                                                                id = 2131362938;
                                                                ImageView overlayImage = ViewBindings.findChildViewById(rootView, 2131362938);
                                                                if (overlayImage != null) {
                                                                    id = 2131362943;
                                                                    FrameLayout overlayFrame = ViewBindings.findChildViewById(rootView, 2131362943);
                                                                    if (overlayFrame != null) {
                                                                        id = 2131363926;
                                                                        // Assigned to android.widget.ImageView to match the
                                                                        // type of the thumbIcon field.
                                                                        android.widget.ImageView thumbIcon = ViewBindings.findChildViewById(rootView, 2131363926);
                                                                        if (thumbIcon != null) {
                                                                            id = 2131364394;
                                                                            TextView progressText = ViewBindings.findChildViewById(rootView, 2131364394);
                                                                            if (progressText != null) {
                                                                                id = 2131364398;
                                                                                TextView footerText = ViewBindings.findChildViewById(rootView, 2131364398);
                                                                                if (footerText != null) {
                                                                                    id = 2131364468;
                                                                                    TextView footerRow = ViewBindings.findChildViewById(rootView, 2131364468);
                                                                                    if (footerRow != null) {
                                                                                        // From here on the ids come from named R.id
                                                                                        // constants instead of literals; the null check and
                                                                                        // the error path work the same way.
                                                                                        id = R.id.action_row;
                                                                                        View actionRow = ViewBindings.findChildViewById(rootView, R.id.action_row);
                                                                                        if (actionRow != null) {
                                                                                            id = R.id.cite;
                                                                                            View cite = ViewBindings.findChildViewById(rootView, R.id.cite);
                                                                                            if (cite != null) {
                                                                                                id = R.id.flag_active;
                                                                                                View flagActive = ViewBindings.findChildViewById(rootView, R.id.flag_active);
                                                                                                if (flagActive != null) {
                                                                                                    id = R.id.popup_anchor;
                                                                                                    View popupAnchor = ViewBindings.findChildViewById(rootView, R.id.popup_anchor);
                                                                                                    if (popupAnchor != null) {
                                                                                                        // Reached only when every lookup returned a view.
                                                                                                        // The cast of rootView comes last, so a root of
                                                                                                        // another class passes all the child checks and then
                                                                                                        // fails with ClassCastException. The view passed to
                                                                                                        // bind must be a RelativeLayout.
                                                                                                        return new BookDetailBinding((RelativeLayout) rootView, authorText, badgeFrame, coverImage, dateText, flagIcon, footerRow, footerText, infoPanel, lockIcon, menuIcon, overlayFrame, overlayImage, progressText, seriesText, sizeText, starIcon, syncIcon, tagsRow, thumbIcon, titleText, actionRow, cite, flagActive, popupAnchor);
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
                    }
                }
            }
        }
        // Reached from any failed check. getResourceName turns the saved id into its full resource
        // name for the message. If the id is not known to rootView's Resources, that call throws
        // Resources.NotFoundException instead.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * parent may be null only when attachToParent is false, because with true the method calls
     * parent.addView.
     */
    public static BookDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false even when the caller asks to attach. The inflater still
        // uses parent to build layout parameters, but it returns the new root itself rather than
        // parent, and bind needs that root.
        View rootView = inflater.inflate(2131558972, parent, false);
        if (attachToParent) {
            // The view is added before bind runs, so if a child turns out to be missing, the
            // exception is thrown after the view is already inside parent.
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    /**
     * The covariant return type lets callers use RelativeLayout methods on the root without a
     * cast.
     */
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
