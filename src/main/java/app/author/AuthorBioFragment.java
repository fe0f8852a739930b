/*
 * Shows the current author's life story in a scrolling text view, or an edit prompt when there is
 * none. Both the prompt's button and the editor path go through openAuthorEditor. That method
 * opens the author editor directly for a logged-in user, and otherwise opens it behind a login
 * dialog.
 */
package app.author;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.lanrodex.activities.AuthorEditActivity;
import com.lanrodex.activities.LoginDialogActivity;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.ui.widget.TextView;

public class AuthorBioFragment extends AuthorTabFragment {

   ScrollView scrollView;
   View editButton;
   TextView lifestoryView;

   static void onEditClicked(AuthorBioFragment fragment) {
      fragment.openAuthorEditor();
   }

   /**
    * Both paths use request code 222; a logged-out user first sees the login dialog, which is
    * given the editor intent to launch.
    */
   private void openAuthorEditor() {
      if (this.getApp().isLoggedIn()) {
         AuthorEditActivity.startEdit(this.getActivityInstance(), this.getAuthor(), 222);
      } else {
         LoginDialogActivity.launchWithIntentForResult(this, AuthorEditActivity.createIntent(this.getActivityInstance(), this.getAuthor()), 222);
      }

   }

   private void bindViews() {
      this.scrollView = (ScrollView)this.findViewInContent(2131364141);
      this.editButton = this.findViewInContent(2131362800);
      this.lifestoryView = (TextView)this.findViewInContent(2131362490);
   }

   private void showLifestory() {
      StringBuilder builder = new StringBuilder();
      String lifestory = this.getAuthor().getLifestory();
      // The trailing blank lines follow a life story only, so an author without one gets the
      // prompt below.
      if (lifestory != null && !lifestory.isEmpty()) {
         builder.append(lifestory);
         builder.append("\n\n");
      }
      this.lifestoryView.setText(builder);
      // With no life story, offer the user a way to write one
      if (this.lifestoryView.getText().toString().isEmpty()) {
         this.findViewInContent(2131362608).setVisibility(0);
         this.findViewInContent(2131362239).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               AuthorBioFragment.onEditClicked(AuthorBioFragment.this);
            }
         });
      }

   }

   @Override
   protected void markViewCreated(Bundle bundle) {
      super.markViewCreated(bundle);
      // The content layout must be set before bindViews, which looks the views up inside that
      // content.
      this.setContentLayout(2131558519);
      this.bindViews();
      this.showLifestory();
   }

   @Override
   public boolean isScrolledToTop() {
      // The tab counts as at the top only when the bio scroll view has no vertical offset.
      return this.scrollView.getScrollY() == 0;
   }

   @Override
   public void onResponse(Response response) {
   }
}
