/*
 * Builds the dashboard side-menu view. createView inflates a frame, then fills its header holder
 * with a signed-in or guest header and its sections holder with one row per visible section, with
 * divider views between rows. Every context passed in must be the App instance, because the header
 * code and DashboardSection.getIconRes cast it. Taps go to the DashboardListener. The listener is
 * checked at click time and may be null, in which case taps do nothing. Sign-in state, unread
 * count and the selected row are read once at build time, so the view must be rebuilt to reflect
 * changes.
 */
package dashboard2;

import app.storage.ImageLoader;

import database.AppComponent;

import app.files.AppUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.lanrodex.app.App;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.Notifications.NotificationsAll;

import java.util.ArrayList;

public abstract class DashboardMenu {
    public static View createView(Context context, LayoutInflater inflater, ViewGroup viewGroup, DashboardSection selected, DashboardListener listener) {
        // The frame is inflated without being attached, so the caller decides where the returned
        // view goes; both holders found below live inside it.
        View view = inflater.inflate(2131559056, viewGroup, false);
        View headerHolder = view.findViewById(2131362800);
        View headerView = createHeader(context, inflater, (ViewGroup) headerHolder, listener);
        if (headerView != null) {
            ((ViewGroup) headerHolder).addView(headerView);
        }
        View sectionsHolder = view.findViewById(2131362416);
        View sectionView = createSections(context, inflater, (ViewGroup) sectionsHolder, selected, listener);
        if (sectionView != null) {
            ((ViewGroup) sectionsHolder).addView(sectionView);
        }
        return view;
    }

    /**
     * Rows come from DashboardSection.getSections, which already filters by sign-in state and
     * language. stream and myReservations are dropped here as well. Rows go into a holder inside a
     * freshly inflated wrapper, and that wrapper is returned rather than viewGroup.
     */
    private static View createSections(Context context, LayoutInflater inflater, ViewGroup viewGroup, DashboardSection selected, DashboardListener listener) {
        View view = inflater.inflate(2131559047, viewGroup, false);
        ViewGroup sectionsHolder = (ViewGroup) view.findViewById(2131362416);

        for (DashboardSection section : (ArrayList<DashboardSection>) DashboardSection.getSections(context)) {
            if (section != DashboardSection.stream && section != DashboardSection.myReservations) {
                // A separator goes before every row except the first, using the child count as the
                // test. With three rows the holder ends up as row, separator, row, separator, row:
                // five children.
                if (sectionsHolder.getChildCount() != 0) {
                    View separator = createSeparator(context, inflater, sectionsHolder);
                    if (separator != null) {
                        sectionsHolder.addView(separator);
                    }
                }

                // selected == section compares enum identity; a null selected marks no row.
                View sectionItem = createSectionItem(context, inflater, sectionsHolder, section, selected == section, listener);
                sectionsHolder.addView(sectionItem);
            }
        }

        return view;
    }

    /**
     * The header kind is chosen by App.isSignedIn when the view is built; signing in later does
     * not change a header that has already been built.
     */
    private static View createHeader(Context context, LayoutInflater inflater, ViewGroup viewGroup, DashboardListener listener) {
        App app = (App) context;
        return app.isSignedIn() ? createLoggedInHeader(context, inflater, viewGroup, listener) : createGuestHeader(context, inflater, viewGroup, listener);
    }

    /**
     * Both header variants inflate the same layout and differ by which inner block is made
     * visible. This variant also fills the name, avatar and unread badge from the session user,
     * which must be present while signed in.
     */
    private static View createLoggedInHeader(Context context, LayoutInflater inflater, ViewGroup viewGroup, final DashboardListener listener) {
        App app = (App) context;
        View view = inflater.inflate(2131559054, viewGroup, false);
        view.findViewById(2131362837).setVisibility(View.VISIBLE);

        ImageView avatarImage = (ImageView) view.findViewById(2131362938);
        // Avatar and name both report onLoginClick; the profile and notification targets below
        // have their own callbacks.
        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLoginClick();
                }
            }
        });

        TextView nameLabel = (TextView) view.findViewById(2131363754);
        nameLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLoginClick();
                }
            }
        });

        // Set user name and photo
        AppComponent user = app.getSession().getAppUser();
        String displayName = user.getDisplayName();
        nameLabel.setText(displayName);
        // A user without a photo gets id 0, the same id the guest header uses for its avatar.
        String photoUrl = AppUtils.userPhotoUrl(user.hasPhoto() ? user.getPhotoId() : 0);
        // The URL is marked before the load call so the load sees the mark; the guest avatar is
        // loaded without it.
        ImageLoader.markForNoCache(photoUrl);
        ImageLoader.loadImageOption(photoUrl, avatarImage, true);

        view.findViewById(2131363931).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMyProfileClick();
                }
            }
        });

        view.findViewById(2131363409).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNotificationsClick();
                }
            }
        });

        TextView unreadLabel = (TextView) view.findViewById(2131363411);
        NotificationsAll notifications = (NotificationsAll) app.getSessionManager().getNotifications().getValue();
        int unreadCount = 0;
        // A missing notifications value or mail-post list counts as zero; otherwise the badge
        // shows the list size, so four posts show 4.
        if (notifications != null && notifications.getMailPosts() != null) {
            unreadCount = notifications.getMailPosts().size();
        }
        if (unreadCount == 0) {
            // INVISIBLE keeps the badge's space in the layout, so neighbouring views do not shift
            // when the count drops to zero.
            unreadLabel.setVisibility(View.INVISIBLE);
        } else {
            unreadLabel.setVisibility(View.VISIBLE);
            unreadLabel.setText(String.valueOf(unreadCount));
        }

        return view;
    }

    /**
     * Shows the guest block of the shared header layout with avatar id 0; only the sign-in target
     * gets a listener.
     */
    private static View createGuestHeader(Context context, LayoutInflater inflater, ViewGroup viewGroup, final DashboardListener listener) {
        App app = (App) context;
        View view = inflater.inflate(2131559054, viewGroup, false);
        view.findViewById(2131362852).setVisibility(View.VISIBLE);

        ImageView avatarImage = (ImageView) view.findViewById(2131362938);
        String guestPhotoUrl = AppUtils.userPhotoUrl(0);
        ImageLoader.loadImageOption(guestPhotoUrl, avatarImage, true);

        view.findViewById(2131363372).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGuestLoginClick();
                }
            }
        });

        return view;
    }

    /**
     * Only prinovio shows the crown icon, tinted with one colour when selected and another when not.
     */
    private static View createSectionItem(Context context, LayoutInflater inflater, ViewGroup viewGroup, final DashboardSection section, Boolean selected, final DashboardListener listener) {
        View view = inflater.inflate(2131559048, viewGroup, false);
        ImageView iconImage = (ImageView) view.findViewById(2131362916);
        iconImage.setImageResource(section.getIconRes(context));

        TextView titleLabel = (TextView) view.findViewById(2131364402);
        titleLabel.setText(section.getTitleRes());

        android.widget.ImageView crownIcon = (android.widget.ImageView) view.findViewById(2131363748);
        if (section == DashboardSection.prinovio) {
            // selected is unboxed here and in setSelected, so it must not be null; createSections
            // always passes the result of a comparison.
            int crownColor = ContextCompat.getColor(context, selected ? 2131099808 : 2131099806);
            crownIcon.setColorFilter(crownColor);
            crownIcon.setVisibility(View.VISIBLE);
        } else {
            crownIcon.setVisibility(View.GONE);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSectionClick(section);
                }
            }
        });
        view.setSelected(selected);
        return view;
    }

    private static View createSeparator(Context context, LayoutInflater inflater, ViewGroup viewGroup) {
        return inflater.inflate(2131559049, viewGroup, false);
    }

    /**
     * Callbacks for each tappable element of the menu; row taps carry the tapped section, while
     * header taps carry no argument.
     */
    public interface DashboardListener {
        void onSectionClick(DashboardSection section);

        void onLoginClick();

        void onMyProfileClick();

        void onNotificationsClick();

        void onGuestLoginClick();
    }
}
