/*
 * Shows one achievement full-screen: its image, faded when not yet achieved, its title and
 * description, and either the completion date or a progress bar. The achievement, the new-badge
 * flag and the owner's user id arrive as intent extras from startDetail or startReceived. They are
 * saved to and restored from the instance state under the same keys. The share button is shown
 * only when the signed-in user is the owner. Tapping it runs a background task that draws a
 * 600x600 PNG card, writes it to the share images folder and turns it into a share intent through
 * the app's FileProvider, or shows a toast when no intent can be built.
 */
package com.lanrodex.activities;

import app.api.ScaffoldFragment;
import app.files.AppUtils;
import app.files.DateFormatter;
import app.storage.ImageLoader;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.lanrodex.R;
import com.lanrodex.app.App;
import com.lanrodex.booxylibrary.entities.Achievement;
import com.lanrodex.booxylibrary.ui.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AchievementDetailActivity extends AppCompatActivity {

    /**
     * Must be set by readState before setupViews runs, since setupViews reads it directly.
     */
    Achievement achievement;
    /**
     * True only when the activity was started through startReceived; it decides whether the view
     * with id title is shown as a badge.
     */
    private boolean received;
    /**
     * Owner of the achievement; -1 when no extra or saved value was given.
     */
    private int userId;

    private App getApp() {
        return (App) getApplicationContext();
    }

    private void showAchievedDate() {
        View whenCompletedContainer = findViewById(R.id.achievement_detail_completed);
        whenCompletedContainer.setVisibility(View.VISIBLE);

        TextView completedDateTextView = (TextView) findViewById(R.id.completed_date_tv);
        // Fills the {date} placeholder of the template with the achievement time in
        // DateFormatter.DATE_FORMAT.
        String date = DateFormatter.format(achievement.getTime(), DateFormatter.DATE_FORMAT);
        String formatedDate = getString(R.string.completed_at_date_template).replace("{date}", date);
        completedDateTextView.setText(formatedDate);
    }

    private void showProgress() {
        View container = findViewById(R.id.achievement_detail_progress);
        container.setVisibility(View.VISIBLE);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.achivement_progress_bar);
        // Max is set before progress so the progress value is not clamped to the old max; 150 of
        // 200 would otherwise be cut to the default max of 100.
        progressBar.setMax(achievement.getFinalCount());
        progressBar.setProgress(achievement.getActualCount());
        TextView progressTextView = (TextView) findViewById(R.id.achievement_progress_number_text_view);
        // Shown as actual/final, e.g. 3/10.
        String progressText = String.valueOf(achievement.getActualCount()) + "/" + String.valueOf(achievement.getFinalCount());
        progressTextView.setText(progressText);
    }

    private void setupViews() {
        View backButton = findViewById(R.id.close_tag_details);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView newAchievementBadge = (TextView) findViewById(R.id.title);
        if (received) {
            newAchievementBadge.setVisibility(View.VISIBLE);
        } else {
            newAchievementBadge.setVisibility(View.GONE);
        }
        ImageView imageView = (ImageView) findViewById(R.id.achievement_imageview);
        if (!achievement.isAchieved()) {
            // An unachieved image is drawn at 15% opacity.
            imageView.setAlpha(.15f);
        } else {
            imageView.setAlpha(1f);
        }
        ImageLoader.loadImage(AppUtils.achievementLargeImageUrl(achievement), imageView);

        TextView achievementTitleTextView = (TextView) findViewById(R.id.achievement_title_text_view);
        achievementTitleTextView.setText(achievement.getFullName());

        TextView descriptionTextView = (TextView) findViewById(R.id.achievement_desc_text_view);
        descriptionTextView.setText(achievement.getDescription());

        if (achievement.isAchieved()) {
            showAchievedDate();
        } else {
            showProgress();
        }

        View shareAchievement = findViewById(R.id.share_achievement);
        shareAchievement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is made for each tap, so the card is rendered and written again each
                // time.
                new ShareImageTask(achievement, new ShareImageTask.ShareListener() {
                    @Override
                    public void onShareIntent(Intent intent) {
                        // A null intent means the image load or the content URI lookup failed.
                        if (intent != null) {
                            startActivity(Intent.createChooser(intent, getString(R.string.share_via)));
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.could_not_share_achievements, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public Context getContext() {
                        return AchievementDetailActivity.this;
                    }
                }).execute();
            }
        });
        // The && order means getSession is reached only after isSignedIn has returned true.
        if (getApp().isSignedIn() && getApp().getSession().getAppUser().getId() == userId) {
            shareAchievement.setVisibility(View.VISIBLE);
        } else {
            shareAchievement.setVisibility(View.GONE);
        }
    }

    /**
     * Saved state takes precedence over intent extras, so a recreated activity keeps the values it
     * saved; with neither, the fields keep their defaults.
     */
    private void readState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            achievement = savedInstanceState.getParcelable("achievement");
            received = savedInstanceState.getBoolean("RECEIVED_NEW", false);
            userId = savedInstanceState.getInt("USER_ID", -1);
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            achievement = getIntent().getExtras().getParcelable("achievement");
            // startDetail never sets this key, so it reads false for activities started that way.
            received = getIntent().getBooleanExtra("RECEIVED_NEW", false);
            userId = getIntent().getIntExtra("USER_ID", -1);
        }
    }

    /**
     * Starts from a fragment and leaves RECEIVED_NEW unset, so no badge is shown.
     */
    public static void startDetail(ScaffoldFragment callerFragment, Achievement achievement, int userId) {
        Intent intent = new Intent(callerFragment.getContext(), AchievementDetailActivity.class);
        intent.putExtra("achievement", achievement);
        intent.putExtra("USER_ID", userId);
        callerFragment.startActivity(intent);
    }

    public static void startReceived(Context context, Achievement achievement, int userId) {
        Intent intent = new Intent(context, AchievementDetailActivity.class);
        intent.putExtra("achievement", achievement);
        intent.putExtra("RECEIVED_NEW", true);
        intent.putExtra("USER_ID", userId);
        // NEW_TASK lets a context that is not an activity start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window w = getWindow();
        // Translucent navigation and no layout limits let the content draw behind the system bars.
        w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // Must run before setupViews, which reads the restored fields.
        readState(savedInstanceState);
        setContentView(R.layout.fragment_achievement_detail);
        setupViews();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("achievement", achievement);
        outState.putBoolean("RECEIVED_NEW", received);
        outState.putInt("USER_ID", userId);
    }

    /**
     * Static, so it reaches a Context only through the listener, which here is the activity.
     */
    private static class ShareImageTask extends AsyncTask<Void, Void, File> {

        private Achievement achievement;
        private ShareImageTask.ShareListener listener;

        ShareImageTask(Achievement achievement, ShareImageTask.ShareListener listener) {
            this.listener = listener;
            this.achievement = achievement;
        }

        private Context getContext() {
            return listener.getContext();
        }

        @Nullable
        static Intent createShareIntent(@NonNull File file) {
            Uri uri;
            try {
                uri = FileProvider.getUriForFile(App.getAppContext(), App.getInstance().getPackageName() + ".provider", file);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType("image/*");
            // The read grant lets the receiving app open the content URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                    App.getAppContext().getString(R.string.check_out_this_achievement));
            return shareIntent;
        }

        /**
         * Draws top to bottom on a white 600px-wide canvas: the logo at y=40, the achievement
         * image 40px below it, a bold 40px title, then a 24px description. Each x centres its item
         * as (600 - width) / 2. Returns null only when the achievement image cannot be loaded.
         */
        protected File renderImage(Void... voids) {
            int w = 600;
            int marginVertical = 0;
            int marginHorizontal = 40;
            Bitmap.Config conf = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = Bitmap.createBitmap(600, 600, conf); // this creates a MUTABLE bitmap
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);

            Typeface typefaceBold = Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSans-Semibold.ttf");
            Typeface typefaceRegular = Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSans-Regular.ttf");

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            int textColor = getContext().getResources().getColor(R.color.accent_color);
            paint.setColor(textColor);
            paint.setTypeface(typefaceBold);
            Bitmap logo = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.logo_text);
            // A 300px-wide logo, for example, starts at x=150.
            float x = (float) (w - logo.getWidth()) / 2;
            float y = 40;
            canvas.drawBitmap(logo, x, y + marginVertical, null);

            Bitmap achievementImage = null;
            try {
                // Picasso's get() loads synchronously, which works here because this runs on the
                // background thread.
                achievementImage = ImageLoader.getInstance().getPicasso()
                        .load(AppUtils.achievementImageUrl(this.achievement))
                        .get();
            } catch(IOException ex) {
                ex.printStackTrace();
                return null;
            }
            // Reached only when the load succeeded, so achievementImage is set.
            x = (float) (w - achievementImage.getWidth()) / 2;
            // y now marks the top of the next item: 40 + logo height + 40.
            y += logo.getHeight() + 40;
            canvas.drawBitmap(achievementImage, x, y + marginVertical, null);

            String title = achievement.getFullName().toUpperCase();
            Rect bounds = new Rect();
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize((int) (40));
            paint.getTextBounds(title, 0, title.length(), bounds);
            x = (float) (w - bounds.width()) / 2;
            // drawText takes the baseline, so the title's height is added after the 40px gap to
            // place it below the image.
            y += achievementImage.getHeight() + 40 + bounds.height();
            canvas.drawText(title, x + marginVertical, y, paint);

            String description = achievement.getDescription();
            bounds = new Rect();
            paint.setTextSize((int) (24));
            paint.setTypeface(typefaceRegular);
            paint.getTextBounds(description, 0, description.length(), bounds);
            x = (float) (w - bounds.width()) / 2;
            y = y + 40;
            // The description fits on one line when it is at most 600 - 2*40 = 520px wide.
            if ((w - marginHorizontal * 2) >= bounds.width()) {
                canvas.drawText(description, x, y + bounds.height(), paint);
            } else {
                // Too wide for one line: break before the last "("
                int cutIndex = description.lastIndexOf("(");
                List<String> descriptionLines = new ArrayList<>();
                // Drops the character just before "(", assumed a space; with no "(" past index 0
                // the description is drawn as a single line.
                if (cutIndex > 0) {
                    descriptionLines.add(description.substring(0, cutIndex - 1));
                    descriptionLines.add(description.substring(cutIndex));
                } else {
                    descriptionLines.add(description);
                }
                for (int i = 0; i < descriptionLines.size(); i++) {
                    String line = descriptionLines.get(i);
                    bounds = new Rect();
                    paint.getTextBounds(line, 0, line.length(), bounds);
                    x = (float) (w - bounds.width()) / 2;
                    // Line i sits (i+1) line heights below y, where a line height is ascent plus
                    // descent at the 24px size; ascent is negative, hence the minus.
                    canvas.drawText(line, x, (i + 1) * (-paint.ascent() + paint.descent()) + y, paint);
                }
            }

            ByteArrayOutputStream outstr = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, outstr);
            byte[] byteArray = outstr.toByteArray();

            // The name comes from the achievement name, so sharing the same achievement again
            // replaces its earlier file.
            String fileName = "achievement_" + achievement.getFullName() + ".png";
            File file = new File(AppUtils.getShareImagesFolder(listener.getContext()), fileName);
            try {
                if (file.exists()) file.delete();
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(byteArray);
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return file;
        }

        @Override
        protected File doInBackground(Void... params) {
            // Runs on a worker thread; the result goes to onPostExecute on the main thread.
            return renderImage(params);
        }

        /**
         * Called on the main thread through onPostExecute, so the listener may start activities
         * and show toasts.
         */
        protected void deliverResult(File file) {
            super.onPostExecute(file);
            // A null file, from a failed image load, skips the URI lookup and passes null to the
            // listener.
            Intent intent = file != null ? createShareIntent(file) : null;
            listener.onShareIntent(intent);
        }

        @Override
        protected void onPostExecute(File file) {
            deliverResult(file);
        }

        /**
         * The activity implements this to receive the share intent, or null on failure, and to
         * supply the Context used for assets, resources and the share folder.
         */
        interface ShareListener {
            void onShareIntent(Intent intent);

            Context getContext();
        }

    }
}
