/*
 * Shows the current author's comments in a ListView that loads pages from the server as the user
 * scrolls. It offers a default and a time sort, and a header button to write a comment.
 * loadNextPage sends one page request at a time, guarded by the loading and allLoaded flags, and
 * remembers it in pageRequest. onResponse drops any response to another request.
 * CommentsLoadHandler appends the page, advances the page counter and decides whether all pages
 * are in. Changing the sort, or returning from the comment editor with a success result, goes
 * through reloadComments, which resets paging and starts again from page 0.
 */
package app.author;

import app.adapters.CommentsAdapter2;
import app.api.AdLoader;
import app.api.AppUrls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.lanrodex.activities.LoginDialogActivity;
import com.lanrodex.activities.MyCommentActivity;
import com.lanrodex.activities.UserActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Comment;
import com.lanrodex.booxylibrary.entities.User;
import com.lanrodex.booxylibrary.entities.info.CommentsInfo;
import com.lanrodex.booxylibrary.ui.widget.HeaderScrollView;
import com.lanrodex.booxylibrary.ui.widget.TextView;
import com.lanrodex.entities.ResponseObject;
import com.lanrodex.fragments.user.UserBlockDialog;
import com.lanrodex.fragments.user.UserReportDialog;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class AuthorCommentsFragment extends AuthorTabFragment implements AbsListView.OnScrollListener, CommentsAdapter2.CommentsListener {

   private ArrayList comments;
   private CommentsAdapter2 adapter;
   private ListView listView;
   TextView defaultOrderButton;
   TextView timeOrderButton;
   /**
    * False sends an empty order parameter, true sends "time".
    */
   private boolean sortedByTime;
   /**
    * Set by the response handler when paging should stop; while true, loadNextPage sends nothing.
    */
   private boolean allLoaded;
   private View footerView;
   private View headerView;
   /**
    * True while a page request is pending, so scroll events do not send duplicate requests.
    */
   private boolean loading;
   /**
    * Zero-based index of the next page to ask for; it advances once per handled page.
    */
   private int page;
   /**
    * The comment total the server reported in the last handled page.
    */
   private int totalCount;
   private ArrayList nativeAds;
   private boolean destroyed;
   /**
    * The last page request sent. Responses to earlier requests (sent before a reload) are dropped.
    */
   private Request pageRequest;
   private View.OnClickListener defaultOrderListener;
   private View.OnClickListener timeOrderListener;


   public AuthorCommentsFragment() {
      this.comments = new ArrayList();
      this.allLoaded = false;
      this.page = 0;
      this.nativeAds = new ArrayList();
      // Acts only on a real switch from time order back to default; reloadComments then starts
      // again from page 0.
      this.defaultOrderListener = new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            if (AuthorCommentsFragment.this.sortedByTime) {
               AuthorCommentsFragment.this.sortedByTime = false;
               AuthorCommentsFragment.this.updateSortButtons();
               AuthorCommentsFragment.this.reloadComments();
            }

         }
      };
      this.timeOrderListener = new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            if (!AuthorCommentsFragment.this.sortedByTime) {
               AuthorCommentsFragment.this.sortedByTime = true;
               AuthorCommentsFragment.this.updateSortButtons();
               AuthorCommentsFragment.this.reloadComments();
            }

         }
      };
   }

   static CommentsAdapter2 getCommentsAdapter(AuthorCommentsFragment fragment) {
      return fragment.adapter;
   }

   static ArrayList commentsOf(AuthorCommentsFragment fragment) {
      return fragment.comments;
   }

   static View getFooterView(AuthorCommentsFragment fragment) {
      return fragment.footerView;
   }

   static boolean isSortedByTime(AuthorCommentsFragment fragment) {
      return fragment.sortedByTime;
   }

   static int getPage(AuthorCommentsFragment fragment) {
      return fragment.page;
   }

   static int getTotalCount(AuthorCommentsFragment fragment) {
      return fragment.totalCount;
   }

   static void setAllLoaded(AuthorCommentsFragment fragment, boolean allLoaded) {
      fragment.allLoaded = allLoaded;
   }

   static void setLoading(AuthorCommentsFragment fragment, boolean loading) {
      fragment.loading = loading;
   }

   static void setSortedByTime(AuthorCommentsFragment fragment, boolean sortedByTime) {
      fragment.sortedByTime = sortedByTime;
   }

   static void setPage(AuthorCommentsFragment fragment, int page) {
      fragment.page = page;
   }

   static void setTotalCount(AuthorCommentsFragment fragment, int totalCount) {
      fragment.totalCount = totalCount;
   }

   static void refreshSortViews(AuthorCommentsFragment fragment) {
      fragment.updateSortButtons();
   }

   static void reloadCommentsOf(AuthorCommentsFragment fragment) {
      fragment.reloadComments();
   }

   /**
    * The footer holds the loading state plus the error and retry views the response handler shows.
    */
   private View buildFooterView() {
      View footer = LayoutInflater.from(this.getContext()).inflate(2131559018, null);
      ((TextView)footer.findViewById(2131364402)).setText(2131953204);
      return footer;
   }

   private View buildHeaderView() {
      View header = this.getLayoutInflater().inflate(2131559023, null);
      header.findViewById(2131362234).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            if (AuthorCommentsFragment.this.getApp().isLoggedIn()) {
               AuthorTabFragment fragment = AuthorCommentsFragment.this;
               MyCommentActivity.startForAuthor(fragment, fragment.getAuthor(), 564);
            } else {
               LoginDialogActivity.launchWithIntent(AuthorCommentsFragment.this.getActivityInstance(), MyCommentActivity.createAuthorIntent(AuthorCommentsFragment.this.getContext(), AuthorCommentsFragment.this.getAuthor()));
            }

         }
      });
      this.defaultOrderButton = (TextView)header.findViewById(2131363838);
      this.defaultOrderButton.setOnClickListener(this.defaultOrderListener);
      this.timeOrderButton = (TextView)header.findViewById(2131363839);
      this.timeOrderButton.setOnClickListener(this.timeOrderListener);
      this.updateSortButtons();
      return header;
   }

   private Request buildRequest() {
      return new Request(this.buildUrl());
   }

   private String buildUrl() {
      return AppUrls.apiBaseUrl + "/AuthorItems/GetComments/" + String.valueOf(this.getAuthor().getId());
   }

   /**
    * Header and footer are added before the adapter is set. The fragment itself is the scroll
    * listener, which drives paging.
    */
   private void setupListView() {
      this.setContentLayout(2131559025);
      this.listView = (ListView)this.findViewInContent(2131363375);
      this.listView.setFooterDividersEnabled(false);
      this.adapter = new CommentsAdapter2(this.getActivityInstance(), this);
      this.headerView = this.buildHeaderView();
      this.listView.addHeaderView(this.headerView);
      this.footerView = this.buildFooterView();
      this.listView.addFooterView(this.footerView);
      this.listView.setAdapter(this.adapter);
      this.listView.setOnScrollListener(this);
   }

   /**
    * The two buttons always get opposite colours and both texts switch together, so the active
    * order stands out.
    */
   private void updateSortButtons() {
      TextView button = this.defaultOrderButton;
      int colorRes;
      if (this.sortedByTime) {
         colorRes = 2131100716;
      } else {
         colorRes = 2131100711;
      }

      button.setTextColor(ContextCompat.getColor(this.getActivityInstance(), colorRes));
      button = this.timeOrderButton;
      if (this.sortedByTime) {
         colorRes = 2131100711;
      } else {
         colorRes = 2131100716;
      }

      button.setTextColor(ContextCompat.getColor(this.getActivityInstance(), colorRes));
      if (this.sortedByTime) {
         this.defaultOrderButton.setText(2131952649);
         this.timeOrderButton.setText(2131952652);
      } else {
         this.defaultOrderButton.setText(2131952651);
         this.timeOrderButton.setText(2131952650);
      }

   }

   private boolean isAllLoaded() {
      return this.allLoaded;
   }

   // Keeps loading native ads one after another until two are cached
   private void onNativeAdLoaded(Activity activity, NativeAd ad) {
      if (!this.destroyed && !activity.isDestroyed() && !activity.isFinishing() && !activity.isChangingConfigurations()) {
         this.nativeAds.add(ad);
         BaseAdapter listAdapter = this.adapter;
         if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
         }

         if (this.nativeAds.size() < 2) {
            this.loadNativeAd(activity);
         }
      } else {
         ad.destroy();
      }

   }

   /**
    * For page 2 in time order this sends order=time and page=2. It stores the request in
    * pageRequest first so that onResponse accepts only its reply.
    */
   private void loadNextPage() {
      if (!this.isAllLoaded() && !this.loading) {
         this.loading = true;
         Request request = this.buildRequest();
         request.setMethod(1);
         request.putParam("order", this.sortedByTime ? "time" : "");
         request.putParam("page", String.valueOf(this.page));
         this.pageRequest = request;
         this.sendRequest(request);
      }
   }

   /**
    * Clearing loading lets a new request go out even while an older one is pending. That older
    * reply no longer matches pageRequest and is dropped. The adapter must exist, so this runs only
    * after setupListView.
    */
   private void reloadComments() {
      this.comments.clear();
      this.allLoaded = false;
      this.loading = false;
      this.page = 0;
      this.adapter.notifyDataSetChanged();
      this.loadNextPage();
      this.refreshViews();
   }

   private void loadNativeAd(Activity activity) {
      AdLoader.INSTANCE.loadNativeAd(activity, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", ad -> this.onNativeAdLoaded(activity, ad));
   }

   private void restoreState(Bundle bundle) {
   }

   @Override
   protected void markViewCreated(Bundle bundle) {
      super.markViewCreated(bundle);
      this.restoreState(bundle);
      this.setupListView();
   }

   @Override
   public boolean isScrolledToTop() {
      return HeaderScrollView.isViewScrolledToTop(this.listView);
   }

   @Override
   public void onUserClicked(User user) {
      UserActivity.startUserProfile(this.getActivityInstance(), user);
   }

   @Override
   public void onResponse(Response response) {
      // Drops replies to requests sent before the last reload, so a stale page is never appended
      // to the new list.
      if (!response.getRequest().equals(this.pageRequest)) {
         return;
      }
      (new AuthorCommentsFragment.CommentsLoadHandler(response)).process();
   }

   @Override
   public void onDeleteComment(Comment comment) {
      UserBlockDialog.Companion.startForComment(this.requireActivity(), comment);
   }

   @Override
   public ArrayList getComments() {
      return this.comments;
   }

   @Override
   public void onReportComment(Comment comment) {
      UserReportDialog.Companion.startForComment(this.requireActivity(), comment);
   }

   @Override
   public List getNativeAds() {
      return this.nativeAds;
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Only a RESULT_OK return from the comment editor reloads the list.
      if (requestCode == 564 && resultCode == -1) {
         this.reloadComments();
      }

   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      this.loadNativeAd((Activity)context);
   }

   @Override
   public void onDestroy() {
      this.destroyed = true;
      this.nativeAds.forEach((Consumer<NativeAd>) NativeAd::destroy);
      super.onDestroy();
   }

   @Override
   public void onResume() {
      super.onResume();
      this.refreshViews();
   }

   @Override
   public void onSaveInstanceState(Bundle bundle) {
      super.onSaveInstanceState(bundle);
   }

   // Fetches the next page once the user has scrolled past 80% of the items
   @Override
   public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
      // Header and footer rows count in totalItemCount. With 8 rows visible from position 10 and
      // 20 in total, 18 > 16, so the next page is requested; loadNextPage's flags stop repeats.
      if ((double)(firstVisibleItem + visibleItemCount) > (double)totalItemCount * 0.8) {
         this.loadNextPage();
      }

   }

   @Override
   public void onScrollStateChanged(AbsListView view, int scrollState) {
   }

   /**
    * The footer stays visible while more pages remain or there are no comments; the header divider
    * and the element under it show only when there are comments.
    */
   public void refreshViews() {
      View footer = this.footerView;
      if (footer != null) {
         // The footer is hidden only when paging is done and at least one comment exists, so an
         // empty list keeps showing it.
         if (this.isAllLoaded() && this.comments != null && this.comments.size() > 0) {
            footer.setVisibility(8);
         } else {
            footer.setVisibility(0);
         }
      }

      if (this.headerView != null) {
         ArrayList list = this.comments;
         if (list != null && list.size() != 0) {
            this.listView.setHeaderDividersEnabled(true);
            this.headerView.findViewById(2131364240).setVisibility(0);
         } else {
            this.listView.setHeaderDividersEnabled(false);
            this.headerView.findViewById(2131364240).setVisibility(8);
         }
      }

   }

   class CommentsLoadHandler extends app.api.BaseFragment.BaseResponseHandler {

      public CommentsLoadHandler(Response response) {
         super(response);
      }

      /**
       * Shows the footer error view and clears loading. Its button hides the view and clears
       * loading again, so the next scroll retries the same page.
       */
      private void showLoadError() {
         View errorView = AuthorCommentsFragment.getFooterView(AuthorCommentsFragment.this).findViewById(2131362627);
         errorView.setVisibility(View.VISIBLE);
         errorView.findViewById(2131364078).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               AuthorCommentsFragment.getFooterView(AuthorCommentsFragment.this).findViewById(2131362627).setVisibility(View.GONE);
               AuthorCommentsFragment.setLoading(AuthorCommentsFragment.this, false);
            }
         });
         AuthorCommentsFragment.setLoading(AuthorCommentsFragment.this, false);
      }

      @Override
      protected void onRetry() {
         super.onRetry();
         View retryView = AuthorCommentsFragment.getFooterView(AuthorCommentsFragment.this).findViewById(2131362409);
         retryView.setVisibility(0);
         retryView.findViewById(2131364078).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               AuthorCommentsFragment.getFooterView(AuthorCommentsFragment.this).findViewById(2131362409).setVisibility(8);
               AuthorCommentsFragment.setLoading(AuthorCommentsFragment.this, false);
            }
         });
         AuthorCommentsFragment.setLoading(AuthorCommentsFragment.this, false);
      }

      /**
       * These two results show the footer error view instead of adding comments.
       */
      @Override
      protected void onSuccess2() {
         super.onSuccess2();
         this.showLoadError();
      }

      @Override
      protected void onPartialSuccess() {
         super.onPartialSuccess();
         this.showLoadError();
      }

      @Override
      protected void handleResponse(ResponseObject object) {
         // The comments total is read from the response info, cast to CommentsInfo.
         CommentsInfo info = (CommentsInfo)object.getInfo();
         AuthorCommentsFragment.setTotalCount(AuthorCommentsFragment.this, info.getData().getTotalCommentsCount());
         ArrayList<Comment> newComments = object.getComments();
         AuthorCommentsFragment.commentsOf(AuthorCommentsFragment.this).addAll(newComments);
         AuthorCommentsFragment fragment = AuthorCommentsFragment.this;
         // All pages are taken as loaded once the count reaches the server total or a page comes
         // back empty, so a total that changes between pages does not keep paging going.
         AuthorCommentsFragment.setAllLoaded(fragment, newComments.isEmpty() || AuthorCommentsFragment.commentsOf(fragment).size() >= AuthorCommentsFragment.getTotalCount(AuthorCommentsFragment.this));
         fragment = AuthorCommentsFragment.this;
         // Advances only after a handled page. For a total of 45 and pages of 20, sizes go 20, 40,
         // 45, and after the third page allLoaded becomes true.
         AuthorCommentsFragment.setPage(fragment, AuthorCommentsFragment.getPage(fragment) + 1);
         if (AuthorCommentsFragment.getCommentsAdapter(AuthorCommentsFragment.this) != null) {
            AuthorCommentsFragment.getCommentsAdapter(AuthorCommentsFragment.this).notifyDataSetChanged();
         }

         AuthorCommentsFragment.this.refreshViews();
         // Loading is cleared last, after the list and views are updated, so the next scroll
         // starts from the new page.
         AuthorCommentsFragment.setLoading(AuthorCommentsFragment.this, false);
      }
   }
}
