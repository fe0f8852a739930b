/*
 * Fills a list view with stream rows built from StreamItem objects that a listener supplies.
 * Campaign items get a collapsible campaign row and every other item gets a larger item row. An
 * item row is bound in a fixed sequence: time, header section, main action, action detail, then
 * the sub-type tabs and the open sub-type section. Which tab is open, the inflated sections and
 * the tab buttons are kept in three adapter-level maps keyed by item, so they survive row
 * recycling. Taps go to the listener for navigation and follow changes, and follow buttons flip
 * their own visibility before that callback runs.
 */
package app.adapters;

import app.api.AppUrls;
import app.files.AppUtils;
import app.files.DateFormatter;
import app.storage.ImageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RatingBar;

import com.lanrodex.app.R;
import com.lanrodex.app.utils.Utils;
import com.lanrodex.booxylibrary.entities.Article;
import com.lanrodex.booxylibrary.ui.adapters.BaseImageAdapter;
import com.lanrodex.booxylibrary.ui.animations.ExpandCollapseAnimation;
import com.lanrodex.booxylibrary.ui.widget.BannerView;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.StreamAction;
import com.lanrodex.entities.StreamItem;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * List adapter over the listener's items with two row kinds. The bind methods use context,
 * inflater, getContext and loadImage, which are inherited from BaseImageAdapter and not declared
 * here.
 */
public class StreamAdapter extends BaseImageAdapter {


    /**
     * Source of the row data through getItems and target of every tap. getCount treats a null
     * listener as an empty list; the other methods call it directly.
     */
    StreamActionListener listener;
    /**
     * Maps a StreamItem to its open SubType, so an item has at most one entry. Only
     * setSubTypeClickListener adds or removes entries; the bind methods only read them. The item
     * object itself is the key.
     */
    HashMap selectedSubTypes = new HashMap();
    /**
     * Maps a subTypeKey string to the section inflated for that item and sub-type. Reopening a tab
     * or rebinding a recycled row reuses the same section instead of inflating it again. The shown
     * code adds entries and never removes them.
     */
    HashMap subTypeViewCache = new HashMap();
    /**
     * Maps a subTypeKey string to the tab button last built for that item and sub-type. Each
     * bindSubTypeTabs call overwrites the entry, so border animations act on the tab in the row
     * now bound to the item.
     */
    HashMap subTypeViews = new HashMap();


    /**
     * Caches every view of one stream_row_item row. findItemViews fills it once when the row is
     * inflated, and the row keeps it as its tag, so a recycled row is rebound without new lookups.
     * The sections for every item type live in the same holder, and the bind methods switch their
     * visibility.
     */
    static class ItemViewHolder {
        View timeRow;
        TextView actionTitleText;
        TextView timeText;

        View campaignPostRow;
        TextView campaignPostTime;

        View systemPostRow;
        TextView systemPostTime;

        View itemContainer;

        //books
        View bookSection;
        ImageView bookImage;
        TextView bookTitle;
        TextView bookSubtitle;
        TextView bookInfo;
        View bookFollowButton;
        View bookUnfollowButton;
        View bookDetailsButton;

        //authors
        View personSection;
        ImageView personImage;
        TextView personTitle;
        View personFollowButton;
        View personUnfollowButton;

        //friends
        View friendSection;
        ImageView friendImage;
        TextView friendTitle;
        View friendFollowButton;
        View friendUnfollowButton;

        //bookstores, libraries, publishers
        View placeSection;
        ImageView placeImage;
        TextView placeTitle;
        View publisherFollowButton;
        View publisherUnfollowButton;

        //articles
        View articleHeader;
        TextView articleHeaderText;
        TextView articleHeaderSubtext;

        //forum
        View forumSection;
        TextView forumTitle;
        View forumFollowButton;
        View forumUnfollowButton;

        //action block
        View actionBlock;
        View photoFrame;
        ImageView actionImage;
        ImageView actionPlaceholder;
        TextView actionTitle;

        //actions
        View mainActionRow;
        View mainActionContent;
        ImageView mainActionImage;
        TextView mainActionTitle;
        TextView mainActionSubtitle;
        View mainFollowButton;
        View mainUnfollowButton;
        View mainDetailsButton;

        View secondActionRow;
        ImageView secondActionImage;
        TextView secondActionTitle;
        View secondFollowButton;
        View secondUnfollowButton;

        View thirdActionRow;
        ImageView thirdActionImage;
        TextView thirdActionTitle;
        View thirdFollowButton;
        View thirdUnfollowButton;

        View articleActionRow;
        ImageView articleActionImage;
        TextView articleActionTitle;

        View userActionRow;
        ImageView userActionImage;
        TextView userActionTitle;
        TextView userActionSubtitle;
        View actionButtonLeft;
        View actionButtonRight;
        View actionButtonCenter;

        //actions text
        View valueRow;
        View textActionRow;
        TextView textActionText;

        View commentRow;
        View expandArrow;
        TextView commentCollapsedText;
        TextView commentFullText;

        View ratingRow;
        RatingBar ratingBar;

        View campaignRow;
        TextView campaignText;
        BannerView campaignBanner;
        /**
         * Picasso target of the banner load started by the latest bind of this row. Holding it
         * here keeps it reachable while loading. Its callback compares itself with this field, so
         * a load started for an earlier item cannot paint the banner after the row is rebound.
         */
        Target campaignTarget;

        //subtypes
        ViewGroup subTypeTabs;
        ViewGroup subTypeContainer;

        private ItemViewHolder() {}

    }

    /**
     * Views of one action card's detail area. bindActionViews looks them up afresh each time a
     * card is built and does not store the holder as a tag.
     */
    private static class ActionViewHolder {

        View textRow;
        TextView textValue;

        View commentRow;
        TextView commentCollapsedText;
        TextView commentFullText;


        View expandArrow;

        View ratingRow;
        RatingBar ratingBar;

    }

    /**
     * Views of a stream_row_campaign row: the header banner, the count label and the container
     * that holds one view per campaign action.
     */
    private static class CampaignViewHolder {

        BannerView bannerView;
        TextView countLabel;
        ViewGroup actionsContainer;

    }


    /**
     * Stores the listener that supplies the items and receives every tap. The adapter copies no
     * item data of its own.
     */
    public StreamAdapter(Context context, StreamActionListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Restores the open sub-type section of a row. The container is emptied first, so a recycled
     * row that last showed another item's section shows nothing unless this item has a selection.
     * The section comes from createSubTypeSection, which returns the view cached for the item and
     * sub-type.
     */
    private void bindSelectedSubType(ItemViewHolder holder, StreamItem item) {

        holder.subTypeContainer.removeAllViews();

        if(selectedSubTypes.containsKey(item)) {
            StreamAction.SubType type = (StreamAction.SubType) selectedSubTypes.get(item);
            HashMap map = groupActionsByType(item);
            // the section view is cached by now, so this list is normally not used
            ArrayList actions = (ArrayList) map.get(selectedSubTypes);


            // Relies on the cached section. It may still be attached to another row's container,
            // so it is detached from any parent before it is added here.
            View subTypeSection = createSubTypeSection(item, type, actions, holder.subTypeContainer);
            if(subTypeSection.getParent() != null) {
                ((ViewGroup) subTypeSection.getParent()).removeView(subTypeSection);
            }
            holder.subTypeContainer.addView(subTypeSection);

        }


    }

    /**
     * Binds a campaign row. Tapping anywhere on the row toggles the action list, the label shows
     * how many actions the campaign has, and the list is rebuilt from scratch on every bind.
     */
    private void bindCampaignHeader(final CampaignViewHolder holder, final StreamItem item, View row) {

        // The listener is set again on each bind and replaces the one left by the item that last
        // used this recycled row. holder is final, so the handler works on the container of this
        // same row.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The container's visibility is the toggle state: GONE means collapsed and the tap
                // expands it; any other visibility makes the tap collapse it.
                if(holder.actionsContainer.getVisibility() == View.GONE) {
                    ExpandCollapseAnimation.expand(holder.actionsContainer, 200, null);

                } else {
                    ExpandCollapseAnimation.collapse(holder.actionsContainer, 200, null);

                }
            }
        });

        holder.bannerView.setBackgroundResource(Utils.getSeasonIconResId());

        // The localized header text holds a {count} placeholder that is replaced by the number of
        // actions. With three actions, {count} becomes 3.
        String campaignLabel = context.getString(R.string.stream_campaign_header).replace("{count}", String.valueOf(item.getActions().size()));
        holder.countLabel.setText(campaignLabel);

        // Old children are removed first so that actions of the previously bound item do not stay
        // in a recycled row.
        holder.actionsContainer.removeAllViews();

        for(final StreamAction action : item.getActions()) {

            View actionView = createValueActionView(action, holder.actionsContainer);
            holder.actionsContainer.addView(actionView);
        }

    }

    /**
     * Builds one tab per known sub-type of the item's actions, with the sub-type icon and the
     * number of its actions. The tab of the open sub-type shows its left border. Tabs follow
     * HashMap key order, not the order of the actions.
     */
    private void bindSubTypeTabs(ItemViewHolder holder, final StreamItem item) {

        holder.subTypeTabs.removeAllViews();

        // An item without actions keeps the emptied tab strip and skips the grouping.
        if(item.getActions().size() == 0) {
            return;
        }

        HashMap map = groupActionsByType(item);

        for(final StreamAction.SubType type : (Set<StreamAction.SubType>) map.keySet()) {

            // Actions of a sub-type the app does not know (null) get no tab.
            if(type == null) continue;

            ArrayList actions = (ArrayList) map.get(type);

            // Each tab is inflated without being attached, and is added to the strip only after
            // its counter and click listener are set.
            View subtypeButton = inflater.inflate(R.layout.stream_top_list_button, holder.subTypeTabs, false);
            TextView counter = (TextView) subtypeButton.findViewById(R.id.my_timeline_spon_list_newsline_number);
            counter.setCompoundDrawablesWithIntrinsicBounds(0, type.getIcon(), 0, 0);

            counter.setText(String.valueOf(actions.size()));

            // The click handler captures this sub-type's action list and the row's section
            // container, which it uses to create and attach the section.
            setSubTypeClickListener(subtypeButton, item, type, actions, holder.subTypeContainer);

            holder.subTypeTabs.addView(subtypeButton);


            // Registers this tab under the item and sub-type key so that collapseSubTypeBorder and
            // expandSubTypeBorder can find it later.
            subTypeViews.put(subTypeKey(item, type), subtypeButton);

            // Identity comparison works because SubType values are enum constants. For an item
            // with no selection, get returns null and every tab hides its border.
            if(selectedSubTypes.get(item) == type) {
                subtypeButton.findViewById(R.id.stream_border_from_left).setVisibility(View.VISIBLE);

            } else {
                subtypeButton.findViewById(R.id.stream_border_from_left).setVisibility(View.GONE);
            }

        }




    }

    /**
     * Shows the article header. Its text is chosen by the main action's item type (news, review or
     * external blog) and is not set here for any other type. A tap opens an external blog by item
     * id, or else an article: a review item type maps to Article.Type.review and every other type
     * to news.
     */
    private void bindArticleItem(ItemViewHolder holder, final StreamItem item) {
        holder.articleHeader.setVisibility(View.VISIBLE);

        if(item.getMainAction().getItemType() == StreamAction.ItemType.news) {
            holder.articleHeaderText.setText(2131953859);
        } else if(item.getMainAction().getItemType() == StreamAction.ItemType.review) {
            holder.articleHeaderText.setText(2131953860);
        } else if(item.getMainAction().getItemType() == StreamAction.ItemType.external_blog) {
            holder.articleHeaderText.setText(2131953858);
        }

        holder.articleHeaderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int itemId = item.getMainAction().getItemId();

                if(item.getMainAction().getItemType() == StreamAction.ItemType.external_blog) {
                    listener.openExternalBlog(itemId);
                } else {
                    Article.Type type = Article.Type.news;
                    if (item.getMainAction().getItemType() == StreamAction.ItemType.review) type = Article.Type.review;
                    listener.openArticle(itemId, item.getMainAction().getItemName(), type);
                }
            }
        });
    }

    /**
     * Author header with name, photo and follow toggle. The photo URL is built from the item id,
     * or from id 0 when the item reports no photo. Name and photo both open the author with the
     * item's id and name.
     */
    private void bindAuthorItem(final ItemViewHolder holder, final StreamItem item) {
        holder.personSection.setVisibility(View.VISIBLE);

        holder.personTitle.setText(item.getName());
        String photoUrl = AppUtils.authorPhotoUrl(item.getItemId());

        if(item.hasPhoto() == false) {
            photoUrl = AppUtils.authorPhotoUrl(0);
        }

        loadImage(photoUrl, holder.personImage);

        holder.personTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.openAuthor(item.getItemId(), item.getName());

            }
        });

        holder.personImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.openAuthor(item.getItemId(), item.getName());

            }
        });

        // The button pair is set from the item's flag on every bind, since a recycled row may
        // still show the previous item's state.
        if(item.isFollowing()) {
            holder.personFollowButton.setVisibility(View.GONE);
            holder.personUnfollowButton.setVisibility(View.VISIBLE);
        } else {
            holder.personFollowButton.setVisibility(View.VISIBLE);
            holder.personUnfollowButton.setVisibility(View.GONE);
        }

        // Each follow click swaps the two buttons first and then reports to the listener, so the
        // row shows the change without waiting for the host.
        holder.personUnfollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                holder.personFollowButton.setVisibility(View.VISIBLE);
                holder.personUnfollowButton.setVisibility(View.GONE);

                listener.unfollowAuthor(item.getItemId());

            }
        });

        holder.personFollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                holder.personFollowButton.setVisibility(View.GONE);
                holder.personUnfollowButton.setVisibility(View.VISIBLE);

                listener.followAuthor(item.getItemId());

            }
        });

    }

    /**
     * Book header: the title and the cover URL come from the item. Title and cover open the book,
     * the details button opens its reviews, and the follow pair toggles and reports as the author
     * header does.
     */
    private void bindBookItem(final ItemViewHolder holder, final StreamItem item) {
        holder.bookSection.setVisibility(View.VISIBLE);
        holder.bookTitle.setText(item.getName());

        String photoUrl = AppUtils.bookCoverUrl(item.getItemId());
        loadImage(photoUrl, holder.bookImage);

        holder.bookTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.openBook(item.getItemId(), item.getName());

            }
        });

        holder.bookImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.openBook(item.getItemId(), item.getName());

            }
        });

        holder.bookDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.openBookReviews(item.getItemId());

            }
        });

        if(item.isFollowing()) {
            holder.bookFollowButton.setVisibility(View.GONE);
            holder.bookUnfollowButton.setVisibility(View.VISIBLE);
        } else {
            holder.bookFollowButton.setVisibility(View.VISIBLE);
            holder.bookUnfollowButton.setVisibility(View.GONE);
        }

        holder.bookUnfollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                holder.bookFollowButton.setVisibility(View.VISIBLE);
                holder.bookUnfollowButton.setVisibility(View.GONE);

                listener.unfollowBook(item.getItemId());

            }
        });

        holder.bookFollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                holder.bookFollowButton.setVisibility(View.GONE);
                holder.bookUnfollowButton.setVisibility(View.VISIBLE);

                listener.followBook(item.getItemId());

            }
        });

    }

    /**
     * Bookstore header in the place section, which libraries and publishers also fill. The logo
     * URL is built from the item id, and both title and logo call openBookstore with the item's id
     * and name.
     */
    private void bindBookstoreItem(ItemViewHolder holder, final StreamItem item) {
        holder.placeSection.setVisibility(View.VISIBLE);
        holder.placeTitle.setText(item.getName());

        String photoUrl = AppUtils.bookstoreLogoUrl(item.getItemId());
        loadImage(photoUrl, holder.placeImage);

        holder.placeTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.openBookstore(item.getItemId(), item.getName());

            }
        });

        holder.placeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.openBookstore(item.getItemId(), item.getName());

            }
        });
    }

    /**
     * Forum header: the title opens the forum's posts by item id, and the follow pair toggles like
     * the other headers, reporting to followForum and unfollowForum.
     */
    private void bindForumItem(ItemViewHolder holder, final StreamItem item) {
        holder.forumSection.setVisibility(View.VISIBLE);

        holder.forumTitle.setText(item.getName());

        holder.forumTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int itemId = item.getItemId();
                listener.openForumPosts(itemId);

            }
        });

        if(item.isFollowing()) {
            holder.forumFollowButton.setVisibility(View.GONE);
            holder.forumUnfollowButton.setVisibility(View.VISIBLE);
        } else {
            holder.forumFollowButton.setVisibility(View.VISIBLE);
            holder.forumUnfollowButton.setVisibility(View.GONE);
        }

        holder.forumUnfollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                holder.forumFollowButton.setVisibility(View.VISIBLE);
                holder.forumUnfollowButton.setVisibility(View.GONE);

                listener.unfollowForum(item.getItemId());

            }
        });

        holder.forumFollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                holder.forumFollowButton.setVisibility(View.GONE);
                holder.forumUnfollowButton.setVisibility(View.VISIBLE);

                listener.followForum(item.getItemId());

            }
        });

    }

    /**
     * Hides every header section before choosing one, because a recycled row may still show the
     * section of an earlier item type. Each case then shows only its own section. Special and
     * campaign items share the action block, and a type without a case leaves the header area
     * empty.
     */
    private void bindItemSection(ItemViewHolder holder, StreamItem item) {

        holder.bookSection.setVisibility(View.GONE);
        holder.personSection.setVisibility(View.GONE);
        holder.friendSection.setVisibility(View.GONE);
        holder.placeSection.setVisibility(View.GONE);
        holder.forumSection.setVisibility(View.GONE);
        holder.actionBlock.setVisibility(View.GONE);
        holder.articleHeader.setVisibility(View.GONE);




        switch(item.getType()) {

            case books:
                bindBookItem(holder, item);
                break;
            case authors:
                bindAuthorItem(holder, item);
                break;
            case friends:
                bindFriendItem(holder, item);
                break;
            case articles:
                bindArticleItem(holder, item);
                break;
            case forum:
                bindForumItem(holder, item);
                break;
            case publishers:
                bindPublisherItem(holder, item);
                break;
            case bookstores:
                bindBookstoreItem(holder, item);
                break;
            case libraries:
                bindLibraryItem(holder, item);
                break;
            case special:
            case campaign:
                bindSpecialItem(holder, item);
                break;
            default:
                break;

        }

    }


    /**
     * Special items show a campaign or system post time row. Other items show the generic time row
     * with the action title, empty for an action type the app has no name for. Each row is hidden
     * first, so a special item of any other sub-type shows no time.
     */
    private void bindTimeInfo(ItemViewHolder holder, StreamItem item) {

        holder.timeRow.setVisibility(View.GONE);
        holder.campaignPostRow.setVisibility(View.GONE);
        holder.systemPostRow.setVisibility(View.GONE);

        // The main action's time is formatted once, and only the row that becomes visible uses it.
        String time = DateFormatter.formatTime(getContext(), item.getMainAction().getTime());

        if(item.getType() == StreamItem.Type.special) {

            if (item.getMainAction().getSubType() == StreamAction.SubType.campaignPost) {
                holder.campaignPostRow.setVisibility(View.VISIBLE);
                holder.campaignPostTime.setText(time);


            } else if (item.getMainAction().getSubType() == StreamAction.SubType.systemPost) {
                holder.systemPostRow.setVisibility(View.VISIBLE);
                holder.systemPostTime.setText(time);

            }

        } else {
            holder.timeRow.setVisibility(View.VISIBLE);
            holder.timeText.setText(time);


            String actionTitle = item.getMainAction().getType() != null ? context.getString(item.getMainAction().getType().getActionTitle()) : "";
            holder.actionTitleText.setText(actionTitle);
        }


    }

    /**
     * Library header in the place section, with the logo URL built from the item id. Title and
     * logo both call openLibrary with the item's id and name.
     */
    private void bindLibraryItem(ItemViewHolder holder, final StreamItem item) {
        holder.placeSection.setVisibility(View.VISIBLE);
        holder.placeTitle.setText(item.getName());

        String photoUrl = AppUtils.libraryLogoUrl(item.getItemId());

        loadImage(photoUrl, holder.placeImage);

        holder.placeTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.openLibrary(item.getItemId(), item.getName());

            }
        });

        holder.placeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.openLibrary(item.getItemId(), item.getName());

            }
        });
    }

    /**
     * Shows the main action row, hides its five variants, and lets the main action's item type
     * pick one variant. Campaign and system posts hide the whole row. Types without a case show
     * the article variant only for news or reviews sub-types; otherwise the row stays visible with
     * every variant hidden.
     */
    private void bindMainAction(ItemViewHolder holder, StreamItem item) {
        holder.mainActionRow.setVisibility(View.VISIBLE);

        holder.mainActionContent.setVisibility(View.GONE);
        holder.secondActionRow.setVisibility(View.GONE);
        holder.thirdActionRow.setVisibility(View.GONE);
        holder.articleActionRow.setVisibility(View.GONE);
        holder.userActionRow.setVisibility(View.GONE);

        StreamAction action = item.getMainAction();

        switch (action.getItemType()) {
            case book:
                bindBookAction(holder, item);
                break;
            case author:
                bindAuthorAction(holder, item);
                break;
            case user:
                bindThirdActionUser(holder, item);
                break;
            case news:
            case review:
                bindArticleAction(holder, item);
                break;
            case external_blog:
                bindExternalBlogAction(holder, item);
                break;

            case campaignPost:
            case systemPost:

                hideAction(holder, item);
                break;
            default:

                if ((action.getSubType() == StreamAction.SubType.news) || (action.getSubType() == StreamAction.SubType.reviews)) {
                    bindArticleAction(holder, item);
                }
                break;

        }

    }

    /**
     * Article variant of the main action: the item photo, or the empty-book drawable when there is
     * none, plus the item name. Title and image share the same tap logic.
     */
    private void bindArticleAction(ItemViewHolder holder, final StreamItem item) {
        holder.articleActionRow.setVisibility(View.VISIBLE);

        final StreamAction action = item.getMainAction();

        if(action.hasItemPhoto()) {
            loadImage(action.getItemPhoto(), holder.articleActionImage);
        } else {
            holder.articleActionImage.setImageResource(R.drawable.book_empty);
        }

        holder.articleActionTitle.setText(action.getItemName());

        holder.articleActionTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Publisher items open the article inside the publisher, passing the publisher id
                // from the item and the article id from the action. Article items open it
                // directly, as a review when the main action's item type is review and as news
                // otherwise. Any other item type ignores the tap.
                if(item.getType() == StreamItem.Type.publishers) {

                    listener.openPublisherArticle(item.getItemId(), action.getItemId());

                } else if(item.getType() == StreamItem.Type.articles) {

                    Article.Type type = Article.Type.news;

                    if(item.getMainAction().getItemType() == StreamAction.ItemType.review) {
                        type = Article.Type.review;
                    }

                    listener.openArticle(action.getItemId(), action.getItemName(), type);
                }

            }
        });

        holder.articleActionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(item.getType() == StreamItem.Type.publishers) {

                    listener.openPublisherArticle(item.getItemId(), action.getItemId());

                } else if(item.getType() == StreamItem.Type.articles) {

                    Article.Type type = Article.Type.news;

                    if(item.getMainAction().getItemType() == StreamAction.ItemType.review) {
                        type = Article.Type.review;
                    }

                    listener.openArticle(action.getItemId(), action.getItemName(), type);
                }

            }
        });

    }

    /**
     * Author variant of the main action. It uses the action's own id, name, photo and follow flag,
     * not the item's. Name and photo open the author, and the follow pair swaps itself before
     * calling followAuthor or unfollowAuthor.
     */
    private void bindAuthorAction(ItemViewHolder holder, StreamItem item) {
        holder.secondActionRow.setVisibility(View.VISIBLE);

        final StreamAction action = item.getMainAction();

        loadImage(action.getItemPhoto(), holder.secondActionImage);
        holder.secondActionTitle.setText(action.getItemName());

        holder.secondActionTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.openAuthor(action.getItemId(), action.getItemName());

            }
        });

        holder.secondActionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.openAuthor(action.getItemId(), action.getItemName());

            }
        });

        if(action.isFollowing()) {
            holder.secondFollowButton.setVisibility(View.GONE);
            holder.secondUnfollowButton.setVisibility(View.VISIBLE);
        } else {
            holder.secondFollowButton.setVisibility(View.VISIBLE);
            holder.secondUnfollowButton.setVisibility(View.GONE);
        }

        holder.secondUnfollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                holder.secondFollowButton.setVisibility(View.VISIBLE);
                holder.secondUnfollowButton.setVisibility(View.GONE);

                listener.unfollowAuthor(action.getItemId());

            }
        });

        holder.secondFollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                holder.secondFollowButton.setVisibility(View.GONE);
                holder.secondUnfollowButton.setVisibility(View.VISIBLE);

                listener.followAuthor(action.getItemId());

            }
        });

    }

    /**
     * Book variant of the main action, built from the action's id, name and photo. The details
     * button opens the book's reviews, and the follow pair reports to followBook and unfollowBook
     * after swapping.
     */
    private void bindBookAction(ItemViewHolder holder, StreamItem item) {
        holder.mainActionContent.setVisibility(View.VISIBLE);

        final StreamAction action = item.getMainAction();

        loadImage(action.getItemPhoto(), holder.mainActionImage);
        holder.mainActionTitle.setText(action.getItemName());

        holder.mainActionTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.openBook(action.getItemId(), action.getItemName());

            }
        });

        holder.mainActionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.openBook(action.getItemId(), action.getItemName());

            }
        });

        holder.mainDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.openBookReviews(action.getItemId());

            }
        });

        if(action.isFollowing()) {
            holder.mainFollowButton.setVisibility(View.GONE);
            holder.mainUnfollowButton.setVisibility(View.VISIBLE);
        } else {
            holder.mainFollowButton.setVisibility(View.VISIBLE);
            holder.mainUnfollowButton.setVisibility(View.GONE);
        }

        holder.mainUnfollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                holder.mainFollowButton.setVisibility(View.VISIBLE);
                holder.mainUnfollowButton.setVisibility(View.GONE);

                listener.unfollowBook(action.getItemId());

            }
        });

        holder.mainFollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                holder.mainFollowButton.setVisibility(View.GONE);
                holder.mainUnfollowButton.setVisibility(View.VISIBLE);

                listener.followBook(action.getItemId());

            }
        });

    }

    /**
     * External blog variant, placed in the user row slot: the action photo or the empty-book
     * drawable, the action name as title and the item name as subtitle. All three views open the
     * blog by the action's item id.
     */
    private void bindExternalBlogAction(ItemViewHolder holder, final StreamItem item) {
        holder.userActionRow.setVisibility(View.VISIBLE);

        final StreamAction action = item.getMainAction();

        if(action.hasItemPhoto()) {
            loadImage(action.getItemPhoto(), holder.userActionImage);
        } else {
            holder.userActionImage.setImageResource(R.drawable.book_empty);
        }

        holder.userActionTitle.setText(action.getItemName());

        holder.userActionTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.openExternalBlog(action.getItemId());

            }
        });

        holder.userActionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.openExternalBlog(action.getItemId());

            }
        });

        holder.userActionSubtitle.setText(item.getName());

        holder.userActionSubtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.openExternalBlog(action.getItemId());

            }
        });
    }

    /**
     * Campaign and system posts get no main action row at all; the item is not used.
     */
    private void hideAction(ItemViewHolder holder, StreamItem item) {
        holder.mainActionRow.setVisibility(View.GONE);
    }

    /**
     * User variant of the main action. Without an item photo, the URL built for id 0 is used, and
     * loading goes through the three-argument loadImage overload that this class uses for user
     * photos. Name and photo open the user, and the follow pair reports to followUser and
     * unfollowUser.
     */
    private void bindThirdActionUser(ItemViewHolder holder, StreamItem item) {
        holder.thirdActionRow.setVisibility(View.VISIBLE);

        final StreamAction action = item.getMainAction();

        String photoUrl;

        if(action.hasItemPhoto()) {
            photoUrl = action.getItemPhoto();
        } else {
            photoUrl = AppUtils.userPhotoUrl(0);
        }


        loadImage(photoUrl, holder.thirdActionImage, true);

        holder.thirdActionTitle.setText(action.getItemName());

        holder.thirdActionTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.openUser(action.getItemId(), action.getItemName());

            }
        });

        holder.thirdActionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.openUser(action.getItemId(), action.getItemName());

            }
        });

        if(action.isFollowing()) {
            holder.thirdFollowButton.setVisibility(View.GONE);
            holder.thirdUnfollowButton.setVisibility(View.VISIBLE);
        } else {
            holder.thirdFollowButton.setVisibility(View.VISIBLE);
            holder.thirdUnfollowButton.setVisibility(View.GONE);
        }

        holder.thirdUnfollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                holder.thirdFollowButton.setVisibility(View.VISIBLE);
                holder.thirdUnfollowButton.setVisibility(View.GONE);

                listener.unfollowUser(action.getItemId());

            }
        });

        holder.thirdFollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                holder.thirdFollowButton.setVisibility(View.GONE);
                holder.thirdUnfollowButton.setVisibility(View.VISIBLE);

                listener.followUser(action.getItemId());

            }
        });

    }

    /**
     * Hides every detail row and drops the banner target of the previous item before dispatching
     * on the main action's sub-type. With campaignTarget cleared, a banner load still running for
     * the old item fails its identity check and cannot paint the recycled row.
     */
    private void bindActionSection(ItemViewHolder holder, StreamItem item, ViewGroup parent) {
        StreamAction action = item.getMainAction();

        holder.textActionRow.setVisibility(View.GONE);
        holder.commentRow.setVisibility(View.GONE);
        holder.ratingRow.setVisibility(View.GONE);
        holder.campaignRow.setVisibility(View.GONE);
        holder.campaignTarget = null;

        switch (action.getSubType()) {
            case comments:
            case discussions:
            case posts:
                bindCommentText(holder, item, parent);
                break;
            case rating:
                bindRatingAction(holder, item);
                break;
            case campaignPost:
            case systemPost:
                bindCampaignBanner(holder, item);
                break;
            default:
                bindTextAction(holder, item);
                break;
        }


    }

    /**
     * Shows a comment either collapsed with an expand arrow or in full. Both text views are
     * measured at the row's text width to learn whether the collapsed view cuts text off. The
     * expanded flag is kept on the action, so once a comment is opened, any later bind shows it in
     * full.
     */
    private void bindCommentText(ItemViewHolder holder, final StreamItem item, ViewGroup parent) {
        final StreamAction action = item.getMainAction();
        holder.commentRow.setVisibility(View.VISIBLE);

        String value = action.getValue();

        holder.commentCollapsedText.setText(value);
        holder.commentFullText.setText(value);

        // Text width is the list's measured width minus AppUtils.dpToPx(context, 40). If that call
        // returns 120, a 1080 px list gives 960 px.
        int textWidth = parent.getMeasuredWidth() - AppUtils.dpToPx(context, 40.0F);

        // The full text is made visible for measuring and hidden right after. The collapsed text
        // is measured at the same exact width, so the two heights can be compared.
        holder.commentFullText.setVisibility(View.VISIBLE);
        // An UNSPECIFIED height spec lets the text report its natural height for the exact width.
        holder.commentFullText.measure(View.MeasureSpec.makeMeasureSpec(textWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int fullHeight = holder.commentFullText.getMeasuredHeight();
        holder.commentFullText.setVisibility(View.GONE);

        holder.commentCollapsedText.measure(View.MeasureSpec.makeMeasureSpec(textWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int collapsedHeight = holder.commentCollapsedText.getMeasuredHeight();

        // The arrow is offered only when the full text is taller and the comment was never
        // expanded. Example: a collapsed height of 120 px against a full height of 300 px shows
        // the collapsed text and arrow, while equal heights go straight to the full text.
        if(fullHeight > collapsedHeight && !action.isValueExpanded()) {

            holder.commentCollapsedText.setVisibility(View.VISIBLE);
            holder.commentFullText.setVisibility(View.GONE);

            holder.expandArrow.setVisibility(View.VISIBLE);

            holder.commentRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The full text starts at the collapsed height, and animateHeight then grows
                    // it to the measured full height.
                    holder.commentFullText.getLayoutParams().height = collapsedHeight;
                    holder.commentFullText.setVisibility(View.VISIBLE);

                    animateHeight(holder.commentFullText, collapsedHeight, fullHeight, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // The flag is set when the animation starts, so a rebind during the
                            // animation already takes the full-text branch.
                            action.setValueExpanded(true);

                            holder.expandArrow.setVisibility(View.INVISIBLE);

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            // Once expanded, the row stops reacting to taps. Only the full text
                            // does, and it opens the forum's posts when the action type is
                            // forum_posts.
                            holder.commentRow.setOnClickListener(null);

                            holder.commentFullText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    if(action.getType() == StreamAction.Type.forum_posts) {

                                        listener.openForumPosts(item.getItemId());

                                    }

                                }
                            });

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                }
            });

        } else {

            // Short or already opened comments get the full text, no arrow and no row tap. The
            // height is reset to wrap-content because an earlier expansion may have left a fixed
            // pixel height on this recycled view. Marking the action expanded keeps later binds on
            // this branch.
            holder.commentCollapsedText.setVisibility(View.GONE);
            holder.commentFullText.setVisibility(View.VISIBLE);
            holder.commentFullText.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.expandArrow.setVisibility(View.GONE);
            holder.commentRow.setOnClickListener(null);

            action.setValueExpanded(true);

            holder.commentFullText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(action.getType() == StreamAction.Type.forum_posts) {

                        listener.openForumPosts(item.getItemId());

                    }

                }
            });

        }





    }

    /**
     * The action's value goes straight into the rating bar's progress. A value that is not a
     * decimal integer string makes Integer.valueOf throw NumberFormatException.
     */
    private void bindRatingAction(ItemViewHolder holder, StreamItem item) {
        StreamAction action = item.getMainAction();

        holder.ratingRow.setVisibility(View.VISIBLE);
        holder.ratingBar.setProgress(Integer.valueOf(action.getValue()));

    }

    /**
     * Campaign and system post details. A photo value loads a banner image named after the
     * action's item id from the site's partner campaigns folder, e.g. id 42 gives siteUrl followed
     * by /partners_campaigns/42.jpg. Any other value is shown as plain text.
     */
    private void bindCampaignBanner(ItemViewHolder holder, StreamItem item) {
        holder.campaignRow.setVisibility(View.VISIBLE);

        if(item.getMainAction().isValuePhoto()) {
            holder.campaignBanner.setVisibility(View.VISIBLE);
            holder.campaignText.setVisibility(View.GONE);
            String campaignsUrl = AppUrls.siteUrl + "/partners_campaigns/";

            final String campaignUrl = campaignsUrl + item.getMainAction().getItemId() + ".jpg";

            // Each bind creates a new target that replaces the holder's previous one. This keeps
            // the new target reachable for Picasso and makes older targets stale.
            holder.campaignTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                    // Drops a bitmap that arrives after the row was rebound to another item or to
                    // a non-banner detail, because the holder then points to another target or to
                    // null.
                    if(holder.campaignTarget != this) {
                        return;
                    }

                    Drawable bgDrawable = new BitmapDrawable(context.getResources(), bitmap);
                    holder.campaignBanner.setBackground(bgDrawable);

                }

                // A failed load leaves the banner with whatever background it already had.
                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            // Loads through the shared Picasso instance. The callback runs later, after this bind
            // has returned.
            ImageLoader.getInstance().getPicasso().load(campaignUrl).into(holder.campaignTarget);

        } else {

            holder.campaignBanner.setVisibility(View.GONE);
            holder.campaignText.setVisibility(View.VISIBLE);

            holder.campaignText.setText(item.getMainAction().getValue());

        }

    }

    /**
     * Generic detail text by sub-type. Activities prefix the value with the actions_more string
     * and a space, books show the fixed follow_popularBooks string, and news, reviews and external
     * blogs render the value as HTML. Other sub-types do not set the text here.
     */
    private void bindTextAction(ItemViewHolder holder, StreamItem item) {
        StreamAction action = item.getMainAction();

        holder.textActionRow.setVisibility(View.VISIBLE);

        if(action.getSubType() == StreamAction.SubType.activities) {

            String value = context.getString(R.string.actions_more) + " " + action.getValue();
            holder.textActionText.setText(value);

        } else if(action.getSubType() == StreamAction.SubType.books) {

            String text = context.getString(R.string.follow_popularBooks);
            holder.textActionText.setText(text);

        } else if(action.getSubType() == StreamAction.SubType.news || action.getSubType() == StreamAction.SubType.reviews || action.getSubType() == StreamAction.SubType.external_blogs) {

            holder.textActionText.setTextHtml(action.getValue());

        }

    }

    /**
     * Publisher header in the place section. Unlike the bookstore and library binders, it also
     * shows the section's follow pair and reports changes through followPublisher and
     * unfollowPublisher.
     */
    private void bindPublisherItem(final ItemViewHolder holder, final StreamItem item) {
        holder.placeSection.setVisibility(View.VISIBLE);

        holder.placeTitle.setText(item.getName());

        String photoUrl = AppUtils.publisherLogoUrl(item.getItemId());

        loadImage(photoUrl, holder.placeImage);

        holder.placeTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.openPublisher(item.getItemId(), item.getName());

            }
        });

        holder.placeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.openPublisher(item.getItemId(), item.getName());

            }
        });

        if(item.isFollowing()) {
            holder.publisherFollowButton.setVisibility(View.GONE);
            holder.publisherUnfollowButton.setVisibility(View.VISIBLE);
        } else {
            holder.publisherFollowButton.setVisibility(View.VISIBLE);
            holder.publisherUnfollowButton.setVisibility(View.GONE);
        }

        holder.publisherUnfollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                holder.publisherFollowButton.setVisibility(View.VISIBLE);
                holder.publisherUnfollowButton.setVisibility(View.GONE);

                listener.unfollowPublisher(item.getItemId());

            }
        });

        holder.publisherFollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                holder.publisherFollowButton.setVisibility(View.GONE);
                holder.publisherUnfollowButton.setVisibility(View.VISIBLE);

                listener.followPublisher(item.getItemId());

            }
        });

    }

    /**
     * Header for special and campaign items. It shows a photo frame with the item photo when the
     * action has one and a placeholder image otherwise, plus the action name as title. No taps are
     * wired here.
     */
    private void bindSpecialItem(ItemViewHolder holder, StreamItem item) {
        holder.actionBlock.setVisibility(View.VISIBLE);

        final StreamAction action = item.getMainAction();

        if(action.hasItemPhoto()) {
            holder.photoFrame.setVisibility(View.VISIBLE);
            holder.actionPlaceholder.setVisibility(View.GONE);
            loadImage(action.getItemPhoto(), holder.actionImage);
        } else {
            holder.photoFrame.setVisibility(View.GONE);
            holder.actionPlaceholder.setVisibility(View.VISIBLE);
        }



        holder.actionTitle.setText(action.getItemName());

    }

    /**
     * Friend header: the user photo URL comes from the item id, or from id 0 without a photo, and
     * is loaded through the same three-argument overload as other user photos. Name and photo open
     * the user, and the follow pair reports to followUser and unfollowUser.
     */
    private void bindFriendItem(ItemViewHolder holder, final StreamItem item) {
        holder.friendSection.setVisibility(View.VISIBLE);
        holder.friendTitle.setText(item.getName());

        String photoUrl;

        if(item.hasPhoto()) {
            photoUrl = AppUtils.userPhotoUrl(item.getItemId());
        } else {
            photoUrl = AppUtils.userPhotoUrl(0);
        }


        loadImage(photoUrl, holder.friendImage, true);

        holder.friendTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.openUser(item.getItemId(), item.getName());

            }
        });

        holder.friendImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.openUser(item.getItemId(), item.getName());

            }
        });

        if(item.isFollowing()) {
            holder.friendFollowButton.setVisibility(View.GONE);
            holder.friendUnfollowButton.setVisibility(View.VISIBLE);
        } else {
            holder.friendFollowButton.setVisibility(View.VISIBLE);
            holder.friendUnfollowButton.setVisibility(View.GONE);
        }

        holder.friendUnfollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                holder.friendFollowButton.setVisibility(View.VISIBLE);
                holder.friendUnfollowButton.setVisibility(View.GONE);

                listener.unfollowUser(item.getItemId());

            }
        });

        holder.friendFollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                holder.friendFollowButton.setVisibility(View.GONE);
                holder.friendUnfollowButton.setVisibility(View.VISIBLE);

                listener.followUser(item.getItemId());

            }
        });

    }

    /**
     * Binds an item row in a fixed order. Each step first hides whatever it may not need, so a
     * recycled row keeps no parts of its previous item. Tabs are rebuilt before the open section
     * is restored, which registers this row's tab buttons in subTypeViews for later border
     * animations.
     */
    private void bindItem(ItemViewHolder holder, StreamItem item, ViewGroup parent) {

        bindTimeInfo(holder, item);
        bindItemSection(holder, item);
        bindMainAction(holder, item);
        bindActionSection(holder, item, parent);

        bindSubTypeTabs(holder, item);
        bindSelectedSubType(holder, item);
    }

    /**
     * Key shared by subTypeViewCache and subTypeViews: the item's hash code, a dash and the enum
     * name. For example, hash 8123 and comments give 8123-comments. Items with equal hash codes
     * map to the same key.
     */
    private String subTypeKey(StreamItem item, StreamAction.SubType subType) {
        String key = item.hashCode() + "-" + subType.name();
        return key;
    }

    /**
     * A tab click toggles sections. Whatever sub-type is open for the item is collapsed first and
     * its border hidden. Then, unless the tapped tab was the open one, its section is attached,
     * expanded and recorded, and its border is shown. Example: with comments open, tapping rating
     * closes comments and opens rating; tapping rating again only closes it.
     */
    private void setSubTypeClickListener(final View subtypeButton, final StreamItem item, final StreamAction.SubType subType, final ArrayList actions, final ViewGroup parent) {
        subtypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                StreamAction.SubType currentType = (StreamAction.SubType) selectedSubTypes.get(item);

                if(currentType != null) {

                    // The open section is always in the cache, because it was obtained from
                    // createSubTypeSection before its sub-type was stored in selectedSubTypes.
                    View subTypeSection = (View) subTypeViewCache.get(subTypeKey(item, currentType));
                    ExpandCollapseAnimation.collapse(subTypeSection, 200, null);

                    // The entry is removed first, so when the tapped tab was the open one, the
                    // item ends with no selection.
                    selectedSubTypes.remove(item);
                    collapseSubTypeBorder(item, currentType);

                }

                if(currentType != subType) {

                    View subTypeSection = createSubTypeSection(item, subType, actions, parent);

                    // A view that already has a parent cannot be added again. A cached section
                    // that sits in a container from an earlier tap or bind is therefore not added
                    // here.
                    if(subTypeSection.getParent() == null) {

                        parent.addView(subTypeSection);

                    }

                    ExpandCollapseAnimation.expand(subTypeSection, 200, null);
                    selectedSubTypes.put(item, subType);

                    expandSubTypeBorder(item, subType);

                }


            }
        });

    }

    /**
     * Animates a view's layout height from startHeight to endHeight and requests a new layout on
     * each frame. On the last frame the height becomes WRAP_CONTENT instead of endHeight, so the
     * view can follow its content afterwards.
     */
    private void animateHeight(final View view, final int startHeight, final int endHeight, Animation.AnimationListener listener) {

        view.measure(View.MeasureSpec.makeMeasureSpec(view.getMeasuredWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        view.getLayoutParams().height = startHeight;
        view.setVisibility(View.VISIBLE);

        Animation animation = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {

                int height;

                if (interpolatedTime == 1) {
                    height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                else {
                    // Linear interpolation: from 100 to 300 px at interpolatedTime 0.5 this gives
                    // 100 + 200 * 0.5 = 200.
                    height = (int)(startHeight + (endHeight - startHeight) * interpolatedTime);
                }


                view.getLayoutParams().height = height;
                view.requestLayout();
            }

            // The animation changes the view's bounds through layout params and requestLayout, so
            // it reports that it changes bounds.
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };


// 2 ms per dp of the final height
        animation.setDuration(2 * (int)(endHeight / view.getContext().getResources().getDisplayMetrics().density));
        // Example for the duration just set: an endHeight of 300 px at density 2 is 150 dp, which
        // gives 300 ms.
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    /**
     * Groups the item's actions by sub-type and keeps their original order within each group. A
     * null sub-type becomes its own key, which bindSubTypeTabs skips. Example: actions comment,
     * rating, comment give comments with two actions and rating with one.
     */
    private HashMap groupActionsByType(StreamItem item) {

        HashMap subTypes = new HashMap();

        for(StreamAction action : item.getActions()) {
            StreamAction.SubType subType = action.getSubType();

            ArrayList<StreamAction> typeActions = (ArrayList<StreamAction>) subTypes.get(subType);

            if(typeActions == null) {
                typeActions = new ArrayList<StreamAction>();
                subTypes.put(subType, typeActions);
            }

            typeActions.add(action);
        }

        return subTypes;
    }

    /**
     * Campaign row, inflated once with a CampaignViewHolder as its tag and rebound on every call.
     * Because getItemViewType separates the two row kinds, a convertView arriving here was built
     * by this method, so the tag cast holds.
     */
    private View createCampaignView(int position, View convertView, ViewGroup parent) {
        CampaignViewHolder holder;

        if(convertView == null) {
            convertView = inflater.inflate(R.layout.stream_row_campaign, parent, false);
            holder = new CampaignViewHolder();

            initCampaignHolder(holder, convertView);

            convertView.setTag(holder);

        } else {
            holder = (CampaignViewHolder) convertView.getTag();
        }

        StreamItem item = getItem(position);

        bindCampaignHeader(holder, item, convertView);

        return convertView;
    }

    /**
     * Item row, inflated once with an ItemViewHolder tag and rebound on every call. The list view
     * is passed on so that comment text can be measured against its width.
     */
    private View createItemView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;

        if(convertView == null) {
            convertView = inflater.inflate(R.layout.stream_row_item, parent, false);

            holder = new ItemViewHolder();

            findItemViews(holder, convertView);

            convertView.setTag(holder);

        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        StreamItem item = getItem(position);

        bindItem(holder, item, parent);

        return convertView;
    }


    /**
     * Fills the campaign holder from the row. actionsContainer is the view that the header tap
     * expands and collapses.
     */
    private void initCampaignHolder(CampaignViewHolder holder, View convertView) {
        holder.bannerView = (BannerView) convertView.findViewById(R.id.shop_row_banner_view);
        holder.countLabel = (TextView) convertView.findViewById(R.id.my_timeline_spon_list_newsline_number);
        holder.actionsContainer = (ViewGroup) convertView.findViewById(R.id.stream_collapsed_text);

    }


    /**
     * Resolves every row view once. Most lookups start from their own section, because several
     * sections use the same ids, such as stream_section_image, follow and unfollow. Searching from
     * the section returns that section's copy.
     */
    private void findItemViews(ItemViewHolder holder, View convertView) {
        holder.timeRow = convertView.findViewById(R.id.stream_time_row);
        holder.actionTitleText = (TextView) holder.timeRow.findViewById(R.id.settings_protection_tv);
        holder.timeText = (TextView) holder.timeRow.findViewById(R.id.name_category_smaller_tv);

        holder.campaignPostRow = convertView.findViewById(R.id.stream_time_row_campaign_post);
        holder.campaignPostTime = (TextView) holder.campaignPostRow.findViewById(R.id.stream_conversation_time);

        holder.systemPostRow = convertView.findViewById(R.id.stream_time_row_system_post);
        holder.systemPostTime = (TextView) holder.systemPostRow.findViewById(R.id.stream_time_system_post);

        //item container
        holder.itemContainer = convertView.findViewById(R.id.stream_item_container);

        //book section
        holder.bookSection = holder.itemContainer.findViewById(R.id.stream_section_books);
        holder.bookImage = (ImageView) holder.bookSection.findViewById(R.id.stream_section_image);
        holder.bookTitle = (TextView) holder.bookSection.findViewById(R.id.my_timeline_primary_short_tv);
        holder.bookSubtitle = (TextView) holder.bookSection.findViewById(R.id.name_category_tv);
        holder.bookInfo = (TextView) holder.bookSection.findViewById(R.id.name_place_descriptions);
        holder.bookFollowButton = holder.bookSection.findViewById(R.id.follow);
        holder.bookUnfollowButton = holder.bookSection.findViewById(R.id.unfollow);
        holder.bookDetailsButton = holder.bookSection.findViewById(R.id.button_book_details);

        //author section
        holder.personSection = holder.itemContainer.findViewById(R.id.stream_section_authors);
        holder.personImage = (ImageView) holder.personSection.findViewById(R.id.stream_section_image);
        holder.personTitle = (TextView) holder.personSection.findViewById(R.id.name_person_from_following);
        holder.personFollowButton = holder.personSection.findViewById(R.id.follow);
        holder.personUnfollowButton = holder.personSection.findViewById(R.id.unfollow);

        //friend section
        holder.friendSection = holder.itemContainer.findViewById(R.id.stream_section_friends);
        holder.friendImage = (ImageView) holder.friendSection.findViewById(R.id.stream_section_image);
        holder.friendTitle = (TextView) holder.friendSection.findViewById(R.id.name_person_from_following);
        holder.friendFollowButton = holder.friendSection.findViewById(R.id.follow);
        holder.friendUnfollowButton = holder.friendSection.findViewById(R.id.unfollow);

        //place section
        holder.placeSection = holder.itemContainer.findViewById(R.id.stream_section_place);
        holder.placeImage = (ImageView) holder.placeSection.findViewById(R.id.stream_section_image);
        holder.placeTitle = (TextView) holder.placeSection.findViewById(R.id.name_person_from_following);
        holder.publisherFollowButton = holder.placeSection.findViewById(R.id.follow);
        holder.publisherUnfollowButton = holder.placeSection.findViewById(R.id.unfollow);

        //forum section
        holder.forumSection = holder.itemContainer.findViewById(R.id.stream_section_forum);
        holder.forumTitle = (TextView) holder.forumSection.findViewById(R.id.my_timeline_primary_short_tv);
        holder.forumFollowButton = holder.forumSection.findViewById(R.id.follow);
        holder.forumUnfollowButton = holder.forumSection.findViewById(R.id.unfollow);

        //article header
        holder.articleHeader = holder.itemContainer.findViewById(R.id.stream_section_article_header);
        holder.articleHeaderText = (TextView) holder.articleHeader.findViewById(R.id.my_timeline_primary_short_tv);
        holder.articleHeaderSubtext = (TextView) holder.articleHeader.findViewById(R.id.my_timeline_updated);

        //action block
        holder.actionBlock = holder.itemContainer.findViewById(R.id.stream_action_block);
        holder.photoFrame = holder.actionBlock.findViewById(R.id.stream_action_photo_frame);
        holder.actionImage = (ImageView) holder.actionBlock.findViewById(R.id.stream_section_image);
        holder.actionPlaceholder = (ImageView) holder.actionBlock.findViewById(R.id.action_title_placeholder);
        holder.actionTitle = (TextView) holder.actionBlock.findViewById(R.id.name_person_from_following);

        //actions
        holder.mainActionRow = convertView.findViewById(R.id.stream_action_list);
        holder.mainActionContent = holder.mainActionRow.findViewById(R.id.stream_action_content);
        holder.mainActionImage = (ImageView) holder.mainActionContent.findViewById(R.id.stream_section_image);
        holder.mainActionTitle = (TextView) holder.mainActionContent.findViewById(R.id.my_timeline_primary_short_tv);
        holder.mainActionSubtitle = (TextView) holder.mainActionContent.findViewById(R.id.name_category_tv);
        holder.mainFollowButton = holder.mainActionContent.findViewById(R.id.follow);
        holder.mainUnfollowButton = holder.mainActionContent.findViewById(R.id.unfollow);
        holder.mainDetailsButton = holder.mainActionContent.findViewById(R.id.button_book_details);

        holder.secondActionRow = holder.mainActionRow.findViewById(R.id.stream_action_second_row);
        holder.secondActionImage = (ImageView) holder.secondActionRow.findViewById(R.id.stream_section_image);
        holder.secondActionTitle = (TextView) holder.secondActionRow.findViewById(R.id.name_person_from_following);
        holder.secondFollowButton = holder.secondActionRow.findViewById(R.id.follow);
        holder.secondUnfollowButton = holder.secondActionRow.findViewById(R.id.unfollow);

        holder.thirdActionRow = holder.mainActionRow.findViewById(R.id.stream_action_third_row);
        holder.thirdActionImage = (ImageView) holder.thirdActionRow.findViewById(R.id.stream_section_image);
        holder.thirdActionTitle = (TextView) holder.thirdActionRow.findViewById(R.id.name_person_from_following);
        holder.thirdFollowButton = holder.thirdActionRow.findViewById(R.id.follow);
        holder.thirdUnfollowButton = holder.thirdActionRow.findViewById(R.id.unfollow);

        holder.articleActionRow = holder.mainActionRow.findViewById(R.id.stream_action_article_row);
        holder.articleActionImage = (ImageView) holder.articleActionRow.findViewById(R.id.stream_section_image);
        holder.articleActionTitle = (TextView) holder.articleActionRow.findViewById(R.id.my_timeline_primary_short_tv);

        holder.userActionRow = holder.mainActionRow.findViewById(R.id.stream_action_user_row);
        holder.userActionImage = (ImageView) holder.userActionRow.findViewById(R.id.stream_section_image);
        holder.userActionTitle = (TextView) holder.userActionRow.findViewById(R.id.my_timeline_primary_short_tv);
        holder.userActionSubtitle = (TextView) holder.userActionRow.findViewById(R.id.name_person_from_following);
        holder.actionButtonLeft = holder.userActionRow.findViewById(R.id.button_left);
        holder.actionButtonRight = holder.userActionRow.findViewById(R.id.unfollow);
        holder.actionButtonCenter = holder.userActionRow.findViewById(R.id.follow);

        //action details
        holder.valueRow = convertView.findViewById(R.id.stream_action_text);
        holder.textActionRow = holder.valueRow.findViewById(R.id.stream_action_value);
        holder.textActionText = (TextView) holder.textActionRow.findViewById(R.id.stream_action);

        // The full comment is found under stream_collapsed_text and the shortened one under
        // stream_action_collapsed_value; bindActionViews uses the same pairing for cards.
        holder.commentRow = holder.valueRow.findViewById(R.id.stream_action_comment);
        holder.commentFullText = (TextView) holder.commentRow.findViewById(R.id.stream_collapsed_text);
        holder.commentCollapsedText = (TextView) holder.commentRow.findViewById(R.id.stream_action_collapsed_value);
        holder.expandArrow = holder.commentRow.findViewById(R.id.stream_action_expand_arrow);

        holder.ratingRow = holder.valueRow.findViewById(R.id.stream_action_rating);
        holder.ratingBar = (RatingBar) holder.ratingRow.findViewById(R.id.name_place_descriptions);

        holder.campaignRow = holder.valueRow.findViewById(R.id.stream_action_campaign);
        holder.campaignText = (TextView) holder.campaignRow.findViewById(R.id.name_category_big_tv);
        holder.campaignBanner = (BannerView) holder.campaignRow.findViewById(R.id.shop_details_banner_view);

        //subtypes
        holder.subTypeTabs = (ViewGroup) convertView.findViewById(R.id.stream_top_list);
        holder.subTypeContainer = (ViewGroup) convertView.findViewById(R.id.stream_action_card_container);

    }

    /**
     * Article card view built from the action's photo and name. Both open the article, typed as
     * review when the action's item type is review and as news otherwise.
     */
    private View createArticleActionView(final StreamAction action, ViewGroup parent) {

        View actionRow = inflater.inflate(R.layout.catalog_list_row, parent, false);

        ImageView imageView = (ImageView) actionRow.findViewById(R.id.stream_section_image);
        loadImage(action.getItemPhoto(), imageView);

        TextView textView = (TextView) actionRow.findViewById(R.id.my_timeline_primary_short_tv);
        textView.setText(action.getItemName());

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Article.Type type = Article.Type.news;

                if(action.getItemType() == StreamAction.ItemType.review) {
                    type = Article.Type.review;
                }

                listener.openArticle(action.getItemId(), action.getItemName(), type);
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Article.Type type = Article.Type.news;

                if(action.getItemType() == StreamAction.ItemType.review) {
                    type = Article.Type.review;
                }

                listener.openArticle(action.getItemId(), action.getItemName(), type);

            }
        });

        return actionRow;
    }

    private View createPublisherActionView(final StreamAction action, ViewGroup parent) {

        return null;
    }

    private View createLibraryActionView(final StreamAction action, ViewGroup parent) {

        return null;
    }

    private View createBookstoreActionView(final StreamAction action, ViewGroup parent) {

        return null;
    }

    /**
     * Author card view with its own follow pair. Cards get no holder, so the buttons are local
     * finals captured by the click handlers, which swap them before calling followAuthor or
     * unfollowAuthor.
     */
    private View createAuthorActionView(final StreamAction action, ViewGroup parent) {

        View actionRow = inflater.inflate(R.layout.catalog_list_row_2_follow, parent, false);

        ImageView imageView = (ImageView) actionRow.findViewById(R.id.stream_section_image);
        loadImage(action.getItemPhoto(), imageView);

        TextView textView = (TextView) actionRow.findViewById(R.id.name_person_from_following);
        textView.setText(action.getItemName());


        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.openAuthor(action.getItemId(), action.getItemName());

            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.openAuthor(action.getItemId(), action.getItemName());

            }
        });

        final View follow = actionRow.findViewById(R.id.follow);
        final View unfollow = actionRow.findViewById(R.id.unfollow);

        if(action.isFollowing()) {
            follow.setVisibility(View.GONE);
            unfollow.setVisibility(View.VISIBLE);
        } else {
            follow.setVisibility(View.VISIBLE);
            unfollow.setVisibility(View.GONE);
        }

        unfollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                follow.setVisibility(View.VISIBLE);
                unfollow.setVisibility(View.GONE);

                listener.unfollowAuthor(action.getItemId());

            }
        });

        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                follow.setVisibility(View.GONE);
                unfollow.setVisibility(View.VISIBLE);

                listener.followAuthor(action.getItemId());

            }
        });


        return actionRow;
    }

    /**
     * Book card view: name and cover open the book, the details button opens its reviews, and the
     * follow pair reports to followBook and unfollowBook.
     */
    private View createBookActionView(final StreamAction action, ViewGroup parent) {

        View actionRow = inflater.inflate(R.layout.catalog_list_book_row_with_details, parent, false);

        ImageView imageView = (ImageView) actionRow.findViewById(R.id.stream_section_image);
        loadImage(action.getItemPhoto(), imageView);

        TextView textView = (TextView) actionRow.findViewById(R.id.my_timeline_primary_short_tv);
        textView.setText(action.getItemName());

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.openBook(action.getItemId(), action.getItemName());

            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.openBook(action.getItemId(), action.getItemName());

            }
        });


        final View follow = actionRow.findViewById(R.id.follow);
        final View unfollow = actionRow.findViewById(R.id.unfollow);


        View buttonDetails = actionRow.findViewById(R.id.button_book_details);

        buttonDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.openBookReviews(action.getItemId());

            }
        });

        if(action.isFollowing()) {
            follow.setVisibility(View.GONE);
            unfollow.setVisibility(View.VISIBLE);
        } else {
            follow.setVisibility(View.VISIBLE);
            unfollow.setVisibility(View.GONE);
        }

        unfollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                follow.setVisibility(View.VISIBLE);
                unfollow.setVisibility(View.GONE);

                listener.unfollowBook(action.getItemId());

            }
        });

        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                follow.setVisibility(View.GONE);
                unfollow.setVisibility(View.VISIBLE);

                listener.followBook(action.getItemId());

            }
        });



        return actionRow;
    }

    /**
     * User card view that also shows the action's formatted time in the view with id
     * number_of_followers_tv. Name and photo open the user, and the follow pair reports to
     * followUser and unfollowUser.
     */
    private View createUserActionView(final StreamAction action, ViewGroup parent) {

        View actionRow = inflater.inflate(R.layout.catalog_list_row_activity_follow_2_up_2_grey_middle_children, parent, false);

        ImageView imageView = (ImageView) actionRow.findViewById(R.id.stream_section_image);
        loadImage(action.getItemPhoto(), imageView, true);

        TextView textView = (TextView) actionRow.findViewById(R.id.name_person_from_following);
        textView.setText(action.getItemName());

        TextView timeText = (TextView) actionRow.findViewById(R.id.number_of_followers_tv);
        String time = DateFormatter.formatTime(getContext(), action.getTime());
        timeText.setText(time);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.openUser(action.getItemId(), action.getItemName());

            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.openUser(action.getItemId(), action.getItemName());

            }
        });


        final View follow = actionRow.findViewById(R.id.follow);
        final View unfollow = actionRow.findViewById(R.id.unfollow);

        if(action.isFollowing()) {
            follow.setVisibility(View.GONE);
            unfollow.setVisibility(View.VISIBLE);
        } else {
            follow.setVisibility(View.VISIBLE);
            unfollow.setVisibility(View.GONE);
        }

        unfollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                follow.setVisibility(View.VISIBLE);
                unfollow.setVisibility(View.GONE);

                listener.unfollowUser(action.getItemId());

            }
        });

        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                follow.setVisibility(View.GONE);
                unfollow.setVisibility(View.VISIBLE);

                listener.followUser(action.getItemId());

            }
        });


        return actionRow;
    }

    /**
     * Item types without a case, or with a name the app does not know (null), return null.
     * createActionCard then adds no view for that action.
     */
    private View createActionView(StreamAction action, ViewGroup parent) {

        View actionView = null;

        if(action.getItemType() == null) {
            return null;
        }

        switch(action.getItemType()) {

            case user:
                actionView = createUserActionView(action, parent);
                break;
            case news:
            case review:
                actionView = createArticleActionView(action, parent);
                break;
            case book:
                actionView = createBookActionView(action, parent);
                break;
            case author:
                actionView = createAuthorActionView(action, parent);
                break;
            case bookstore:
                actionView = createBookstoreActionView(action, parent);
                break;
            case library:
                actionView = createLibraryActionView(action, parent);
                break;
            case publisher:
                actionView = createPublisherActionView(action, parent);
                break;
        }

        return actionView;
    }

    /**
     * Builds one card of a sub-type section. The item-type view goes into the card's container
     * when createActionView produces one, and the detail area below it is bound for the action's
     * sub-type.
     */
    private View createActionCard(StreamItem item, final StreamAction action, ViewGroup parent) {

        View cardView = inflater.inflate(R.layout.stream_action_card, parent, false);

        ViewGroup actionContainer = (ViewGroup) cardView.findViewById(R.id.stream_item_container);
        View actionView = createActionView(action, actionContainer);
        if(actionView != null) {
            actionContainer.addView(actionView);
        }

        View actionDetails = cardView.findViewById(R.id.stream_action_card_actions);

        bindActionViews(item, action, actionDetails);

        return cardView;
    }

    /**
     * One action of a campaign row; tapping it hands the whole action to openAction. The icon
     * loads only when the action has an item photo. The banner area shows either the campaign
     * image named after the action's item id or the action value as text, as bindCampaignBanner
     * does.
     */
    private View createValueActionView(final StreamAction action, ViewGroup parent) {

        View actionRow = inflater.inflate(R.layout.row_stream_campaign_action, parent, false);

        actionRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.openAction(action);

            }
        });

        View actionIconLayout = actionRow.findViewById(R.id.stream_action_photo_frame);
        actionIconLayout.setVisibility(View.VISIBLE);

        ImageView actionIcon = (ImageView) actionRow.findViewById(R.id.stream_section_image);

        if(action.hasItemPhoto()) {
            actionIconLayout.setVisibility(View.VISIBLE);
            loadImage(action.getItemPhoto(), actionIcon);
        }

        TextView actionTitle = (TextView) actionRow.findViewById(R.id.name_person_from_following);
        actionTitle.setText(action.getItemName());


        View banner = actionRow.findViewById(R.id.stream_action_campaign);

        final BannerView bannerView = (BannerView) banner.findViewById(R.id.stream_section_image);
        final TextView bannerText = (TextView) banner.findViewById(R.id.stream_action);

        if(action.isValuePhoto()) {
            bannerView.setVisibility(View.VISIBLE);
            bannerText.setVisibility(View.GONE);
            String campaignsUrl = AppUrls.siteUrl + "/partners_campaigns/";

            final String campaignUrl = campaignsUrl + action.getItemId() + ".jpg";

            // Picasso keeps only a weak reference to the target, so the banner view holds it.
            Target bannerTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                    Drawable bgDrawable = new BitmapDrawable(context.getResources(), bitmap);
                    bannerView.setBackground(bgDrawable);

                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            bannerView.setTag(bannerTarget);
            ImageLoader.getInstance().getPicasso().load(campaignUrl).into(bannerTarget);

        } else {

            bannerView.setVisibility(View.GONE);
            bannerText.setVisibility(View.VISIBLE);

            bannerText.setText(action.getValue());

        }

        return actionRow;
    }

    /**
     * Reads straight from the listener's list. Callers stay within getCount, which is 0 whenever
     * the listener or its list is null.
     */
    @Override
    public StreamItem getItem(int position) {
        return (StreamItem) listener.getItems().get(position);
    }

    @Override
    public int getCount() {
        // Zero rows while there is no listener or no list, so the list never asks getItem for a
        // position in that state.
        if(listener != null && listener.getItems() != null) {
            return listener.getItems().size();
        }

        return 0;
    }

    /**
     * Row ids are item ids, so two items that share an id report the same row id.
     */
    @Override
    public long getItemId(int position) {
        return getItem(position).getItemId();
    }

    /**
     * Campaign items map to view type 1 and all others to 0. getView and getViewTypeCount rely on
     * these two values, and the list hands a recycled row back only to a position of the same
     * type.
     */
    @Override
    public int getItemViewType(int position) {
        StreamItem item = getItem(position);

        if(item.getType() == StreamItem.Type.campaign) {
            return 1;
        }


        return 0;
    }

    /**
     * Dispatches on the view type, so each builder receives only recycled rows that it inflated
     * itself.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);

        if(type == 1) {
            return createCampaignView(position, convertView, parent);
        } else {
            return createItemView(position, convertView, parent);
        }

    }

    /**
     * Must equal the number of distinct values from getItemViewType, which are 0 and 1.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Hides the left border of the tab registered for the item and sub-type. bindSubTypeTabs must
     * have registered that tab under the same key beforehand.
     */
    protected void collapseSubTypeBorder(StreamItem item, StreamAction.SubType currentType) {

        View subTypeViewContainer = (View) subTypeViews.get(subTypeKey(item, currentType));

        View subTypeSection = subTypeViewContainer.findViewById(R.id.stream_border_from_left);

        ExpandCollapseAnimation.collapse(subTypeSection, null);
    }

    /**
     * Shows the same tab border with the expand animation, with the same precondition as
     * collapseSubTypeBorder.
     */
    protected void expandSubTypeBorder(StreamItem item, StreamAction.SubType subType) {

        View subTypeViewContainer = (View) subTypeViews.get(subTypeKey(item, subType));

        View subTypeSection = subTypeViewContainer.findViewById(R.id.stream_border_from_left);


        ExpandCollapseAnimation.expand(subTypeSection, null);
    }

    /**
     * Returns the cached section for the item and sub-type when one exists, ignoring the given
     * actions. Otherwise it inflates a sub-type card, caches it before filling it, and adds one
     * action card per action under the sub-type's title and count. A cached section keeps the
     * count and cards it was built with.
     */
    private View createSubTypeSection(StreamItem item, StreamAction.SubType subType, ArrayList actions, ViewGroup parent) {

        View sectionView = (View) subTypeViewCache.get(subTypeKey(item, subType));

        if(sectionView != null) {
            return sectionView;
        }

        sectionView = inflater.inflate(R.layout.stream_action_sub_type_card, parent, false);
        subTypeViewCache.put(subTypeKey(item, subType), sectionView);

        TextView typeTitle = (TextView) sectionView.findViewById(R.id.my_timeline_primary_short_tv);
        TextView typeCount = (TextView) sectionView.findViewById(R.id.my_timeline_spon_list_newsline_number);

        typeTitle.setText(subType.getTitle());
        typeCount.setText(String.valueOf(actions.size()));


        ViewGroup sectionList = (ViewGroup) sectionView.findViewById(R.id.your_list_narrow_listview);

        Iterator i = actions.iterator();

        while(i.hasNext()) {

            StreamAction action = (StreamAction) i.next();

            View actionView = createActionCard(item, action, sectionList);
            sectionList.addView(actionView);

        }


        return sectionView;
    }


    /**
     * Binds the detail area of one card: the rows are hidden first, then the sub-type picks the
     * row to show. There is no campaign branch, so campaign and system posts fall through to
     * bindTextActionViews.
     */
    private void bindActionViews(StreamItem item, final StreamAction action, View parent) {

        ActionViewHolder holder = new ActionViewHolder();

        holder.textRow = parent.findViewById(R.id.stream_action_value);
        holder.commentRow = parent.findViewById(R.id.stream_action_comment);
        holder.ratingRow = parent.findViewById(R.id.stream_action_rating);

        holder.textValue = (TextView) parent.findViewById(R.id.stream_action);
        holder.commentCollapsedText = (TextView) parent.findViewById(R.id.stream_action_collapsed_value);
        holder.commentFullText = (TextView) parent.findViewById(R.id.stream_collapsed_text);
        holder.expandArrow = parent.findViewById(R.id.stream_action_expand_arrow);
        holder.ratingBar = (RatingBar) parent.findViewById(R.id.name_place_descriptions);

        holder.textRow.setVisibility(View.GONE);
        holder.commentRow.setVisibility(View.GONE);
        holder.ratingRow.setVisibility(View.GONE);

        switch (action.getSubType()) {

            case comments:
            case discussions:
            case posts:
                bindCommentAction(holder, item, action, parent);
                break;
            case rating:
                bindRatingBar(holder, action);
                break;
            default:
                bindTextActionViews(holder, action);
                break;
        }

    }

    /**
     * Card version of bindCommentText, with the same measuring and the same expanded flag on the
     * action. Here the full text gets its forum tap right away in both branches, while the row tap
     * is still removed once the expansion finishes.
     */
    private void bindCommentAction(final ActionViewHolder holder, final StreamItem item, final StreamAction action, View parent) {

        holder.commentRow.setVisibility(View.VISIBLE);

        String value = action.getValue();

        holder.commentCollapsedText.setText(value);
        holder.commentFullText.setText(value);

        // The width here comes from the card's detail area rather than from the list, minus the
        // same AppUtils.dpToPx(context, 40) offset.
        int textWidth = parent.getMeasuredWidth() - AppUtils.dpToPx(context, 40.0F);

        holder.commentFullText.setVisibility(View.VISIBLE);
        holder.commentFullText.measure(View.MeasureSpec.makeMeasureSpec(textWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int fullHeight = holder.commentFullText.getMeasuredHeight();
        holder.commentFullText.setVisibility(View.GONE);

        holder.commentCollapsedText.measure(View.MeasureSpec.makeMeasureSpec(textWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int collapsedHeight = holder.commentCollapsedText.getMeasuredHeight();

        if(fullHeight > collapsedHeight && !action.isValueExpanded()) {

            holder.commentCollapsedText.setVisibility(View.VISIBLE);
            holder.commentFullText.setVisibility(View.GONE);

            holder.expandArrow.setVisibility(View.VISIBLE);

            holder.commentRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    holder.commentFullText.getLayoutParams().height = collapsedHeight;
                    holder.commentFullText.setVisibility(View.VISIBLE);

                    animateHeight(holder.commentFullText, collapsedHeight, fullHeight, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            action.setValueExpanded(true);

                            holder.expandArrow.setVisibility(View.INVISIBLE);

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            holder.commentRow.setOnClickListener(null);

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                }
            });

        } else {

            holder.commentCollapsedText.setVisibility(View.GONE);
            holder.commentFullText.setVisibility(View.VISIBLE);
            holder.commentFullText.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.expandArrow.setVisibility(View.GONE);
            holder.commentRow.setOnClickListener(null);

            action.setValueExpanded(true);

        }


        holder.commentFullText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(action.getType() == StreamAction.Type.forum_posts) {

                    listener.openForumPosts(item.getItemId());

                }

            }
        });



    }

    /**
     * Parses the value the same way as bindRatingAction, so the value must be a decimal integer
     * string.
     */
    private void bindRatingBar(ActionViewHolder holder, StreamAction action) {

        holder.ratingRow.setVisibility(View.VISIBLE);
        holder.ratingBar.setProgress(Integer.valueOf(action.getValue()));

    }

    /**
     * Card text for activities and books, worked out as in bindTextAction. There is no HTML
     * branch, so other sub-types show the text row without setting its text.
     */
    private void bindTextActionViews(ActionViewHolder holder, StreamAction action) {

        holder.textRow.setVisibility(View.VISIBLE);

        if(action.getSubType() == StreamAction.SubType.activities) {

            String value = context.getString(R.string.actions_more) + " " + action.getValue();
            holder.textValue.setText(value);

        } else if(action.getSubType() == StreamAction.SubType.books) {

            String text = context.getString(R.string.follow_popularBooks);
            holder.textValue.setText(text);

        }


    }

    /**
     * Host contract: getItems is the adapter's only data source, the open methods navigate,
     * openAction handles taps on campaign actions, and each follow or unfollow method receives an
     * id after the row has already swapped its buttons.
     */
    public interface StreamActionListener {

        ArrayList getItems();
        void openBook(int id, String name);
        void openBookstore(int id, String name);
        void openLibrary(int id, String name);
        void openExternalBlog(int id);
        void openPublisher(int id, String name);
        void openAuthor(int id, String name);
        void openForumPosts(int forumId);
        void openUser(int userId, String userName);
        void openPublisherArticle(int publisherId, int articleId);
        void openBookReviews(int id);
        void openArticle(int id, String name, Article.Type type);

        void openAction(StreamAction action);
        void followAuthor(int authorId);
        void unfollowAuthor(int authorId);
        void followBook(int bookId);
        void unfollowBook(int bookId);
        void followForum(int forumId);
        void unfollowForum(int forumId);
        void followPublisher(int publisherId);
        void unfollowPublisher(int publisherId);
        void followUser(int userId);
        void unfollowUser(int userId);

    }

}
