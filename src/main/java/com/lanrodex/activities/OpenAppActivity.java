/*
 * Entry point for links built by createArticleIntent, createUserIntent and
 * createConversationsIntent, which put a target name under the "run" extra plus an optional
 * Parcelable. onCreate parses the extras, then runs StartActivity for a result; when it returns,
 * the activity rebuilds the target's parent back stack, opens the target and finishes itself. An
 * Intent without extras goes straight to a normal StartActivity launch and closes this activity
 * before any layout is set.
 */
package com.lanrodex.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.TaskStackBuilder;

import com.lanrodex.app.SimpleActivity;
import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.Article;
import com.lanrodex.booxylibrary.entities.User;

public class OpenAppActivity extends SimpleActivity {
    private Article article;
    private User user;
    /**
     * Stays null when the "run" value names no constant, and dispatchTarget then opens nothing.
     */
    private OpenAppTarget target;

    /**
     * Constant names are used as the "run" values, so renaming one breaks intents already built
     * with the old name.
     */
    private enum OpenAppTarget {
        conversations,
        conversationDetail,
        articles,
        articleDetail;
    }

    private void parseIntent() {
        if (getIntent() != null) {
            if (getIntent().getExtras() == null) {
                // With no extras there is nothing to open, so the app is started normally and
                // onCreate stops on the isFinishing check.
                StartActivity.launch(this, false);
                finish();
                return;
            }
            String value = getIntent().getExtras().getString("run");
            try {
                this.target = OpenAppTarget.valueOf(value);
                if (this.target == OpenAppTarget.conversationDetail) {
                    this.user = (User) getIntent().getExtras().getParcelable("user");
                } else if (this.target == OpenAppTarget.articleDetail) {
                    this.article = (Article) getIntent().getExtras().getParcelable("article");
                }
            } catch (IllegalArgumentException e) {
            }
        }
    }

    public static Intent createArticleIntent(Context context, Article article) {
        Intent intent = new Intent(context, OpenAppActivity.class);
        Bundle extras = new Bundle();
        extras.putString("run", OpenAppTarget.articleDetail.name());
        extras.putParcelable("article", article);
        intent.putExtras(extras);
        return intent;
    }

    public static Intent createUserIntent(Context context, User user) {
        Intent intent = new Intent(context, OpenAppActivity.class);
        Bundle extras = new Bundle();
        extras.putString("run", OpenAppTarget.conversationDetail.name());
        extras.putParcelable("user", user);
        intent.putExtras(extras);
        return intent;
    }

    public static Intent createConversationsIntent(Context context) {
        Intent intent = new Intent(context, OpenAppActivity.class);
        Bundle extras = new Bundle();
        extras.putString("run", OpenAppTarget.conversations.name());
        intent.putExtras(extras);
        return intent;
    }

    private void dispatchTarget() {
        if (this.target != null) {
            // Each case first starts the parent activities that TaskStackBuilder finds for the
            // target class, so Back from the target leads into the app instead of out of it.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            switch (this.target) {
                case conversations:
                    stackBuilder.addParentStack(ConversationsActivity.class);
                    stackBuilder.startActivities();
                    ConversationsActivity.start(this);
                    return;
                case conversationDetail:
                    stackBuilder.addParentStack(ConversationDetailActivity.class);
                    stackBuilder.startActivities();
                    ConversationDetailActivity.openConversation(this, this.user);
                    return;
                case articles:
                    stackBuilder.addParentStack(ArticlesActivity.class);
                    stackBuilder.startActivities();
                    ArticlesActivity.start(this);
                    return;
                case articleDetail:
                    // In debug mode the parent stack is skipped and only the article screen is
                    // opened.
                    if (!getApp().isDebugMode()) {
                        stackBuilder.addParentStack(ArticleShowActivity.class);
                        stackBuilder.startActivities();
                    }
                    ArticleShowActivity.start(this, this.article);
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onResponseDone(Response response) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any result code, so the target opens once StartActivity returns however it
        // ended, and this activity then removes itself.
        dispatchTarget();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseIntent();
        // parseIntent may already have finished the activity; stopping here avoids setting a
        // layout and launching StartActivity a second time.
        if (isFinishing()) return;
        setContentView(2131559026);
        // The target is dispatched only from onActivityResult, after this launch returns.
        StartActivity.launchForResult(this);
    }
}
