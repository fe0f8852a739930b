/*
 * Static helpers for an Android app, in four groups: intents that open files, store pages,
 * settings and web links; circular bitmaps for avatars; text with coloured clickable links; and
 * image URLs built on the base URL from the LibraryCore singleton. The bitmap path runs from
 * loadCircleBitmap through scaleBitmap to toCircleBitmap, which crops with extractThumbnail. The
 * folder helpers all build on getAppDataFolder and place a .nomedia marker in each folder.
 * hashString relies on toHexString for its hex output. The only shared mutable state is the atomic
 * counter behind generateId and nextId.
 */
package app.files;

import app.storage.LibraryCore;
import app.storage.ResIdsThree;
import app.storage.StringIds;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import com.lanrodex.booxylibrary.app.App;
import com.lanrodex.booxylibrary.entities.Achievement;
import com.lanrodex.booxylibrary.entities.Article;
import com.lanrodex.booxylibrary.entities.Author;
import com.lanrodex.booxylibrary.entities.BasicEntity;
import com.lanrodex.booxylibrary.entities.BazaarInsertion;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.Bookstore;
import com.lanrodex.booxylibrary.entities.ExternalBlog;
import com.lanrodex.booxylibrary.entities.Library;
import com.lanrodex.booxylibrary.entities.Publisher;
import com.lanrodex.booxylibrary.entities.User;
import com.lanrodex.booxylibrary.ui.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Declared abstract and holding only static members, so it is used as a namespace rather than
 * instantiated.
 */
public abstract class AppUtils {

    /**
     * Shared by generateId and nextId. It starts at 1, so the first id handed out is 1, and it
     * only ever holds values from 1 to 16777215.
     */
    private static final AtomicInteger idCounter = new AtomicInteger(1);

    /**
     * Wraps a viewer intent in a chooser so the user picks the app that opens the file at
     * folder/fileName.
     */
    public static Intent createOpenFileIntent(Context context, String folder, String fileName) {
        // getUriForFile only resolves the file if a provider with authority packageName +
        // ".provider" is declared with a path covering the folder. Otherwise it throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(
                context,
                context.getPackageName() + ".provider",
                new File(folder, fileName)
        );

        String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
        String extensionType = "application/" + extension;
        extensionType = (extension.toLowerCase().equals("mp3"))? "audio/*" : extensionType;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the intent be started from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(
                uri,
                extensionType
        );
        // Grants the chosen viewer temporary read access to the content URI. Without it the
        // receiving app could not open the file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent chooser = Intent.createChooser(
                intent,
                context.getString(StringIds.chooserTitle)
        );
        // setFlags replaces the chooser's own flags, while the inner intent keeps the ones set
        // above.
        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        return chooser;
    }

    /**
     * Crops the bitmap to a square and masks it with a circle.
     */
    public static Bitmap toCircleBitmap(Bitmap input) {
        //crop biggest square shaped part of bitmap
        int sourceSize = Math.min(input.getWidth(), input.getHeight());
        // Through the helper below, a NullPointerException from ThumbnailUtils falls back to the
        // input unchanged. For a 300x200 input the crop is the centred 200x200 square.
        Bitmap squareCrop = extractThumbnail(input, sourceSize);
        Bitmap inputBackup;
        if (squareCrop == null) {
            return null;
        } else {
            inputBackup = squareCrop;
        }

        int outputSize = sourceSize;
        Bitmap output = Bitmap.createBitmap(outputSize, outputSize, Bitmap.Config.ARGB_8888);
        //emit null bitmap if resultant bitmap could not be created
        if (output == null) {
            return null;
        }

        Canvas canvas = new Canvas(output);

        // Under SRC_IN only the alpha of what is drawn first matters, so any opaque colour gives
        // the same mask. The RGB value never shows in the output.
        final int color = 0xFF424242;

        final Paint paint = new Paint();
        // The same rect serves as source and destination, so the bitmap is copied 1:1 without
        // scaling.
        final Rect rect = new Rect(0, 0, sourceSize, sourceSize);

        paint.setAntiAlias(true);
        // Starts from fully transparent pixels, so the corners outside the circle stay transparent
        // after compositing.
        canvas.drawARGB(0, 0, 0, 0);

        paint.setColor(color);

        //draw a filled circle
        canvas.drawCircle(sourceSize / 2, sourceSize / 2, sourceSize / 2, paint);

        //change paint mode into crop mode for drawing bitmap
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        //draw bitmap over drawn circle
        canvas.drawBitmap(inputBackup, rect, rect, paint);

        return output;
    }

    /**
     * Returns null when the path is empty, the file is missing or undecodable, or scaling fails.
     * Otherwise it returns a circular bitmap whose diameter is the decoded image's shorter side.
     */
    public static Bitmap loadCircleBitmap(String path) {
        File imgFile = new File(path);
        if (!imgFile.exists() || path.isEmpty()) {
            return null;
        }
        Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
        // decodeFile can return null for a file it cannot decode.
        if (myBitmap == null) {
            return null;
        }
        int sourceSize = Math.min(myBitmap.getWidth(), myBitmap.getHeight());
        // Since size is the shorter side, scaleBitmap's ratio is 1 here. A 400x300 image gives
        // 300/300 = 1 and 400/1 = 400, so a 400x300 copy is made.
        myBitmap = scaleBitmap(myBitmap, sourceSize);
        if (myBitmap == null) {
            return null;
        }
        return toCircleBitmap(myBitmap);
    }

    /**
     * Loads the text and link strings from resources and swaps the placeholder word for the link
     * string. That range is then made clickable and tinted with the thirdId colour.
     */
    public static void setLinkText(Context context, TextView tv, int text, final int link, String word, ClickableSpan clickableSpan) {
        String s = context.getString(text);
        String linkString = context.getString(link);
        // replace swaps every occurrence of word, but the spans below cover only the first place
        // the link string appears.
        s = s.replace(word, linkString);
        SpannableString spannableString = new SpannableString(s);

        // The resulting text must contain the link string. If it does not, indexOf yields -1 and
        // setSpan rejects the negative range.
        int startSpan = s.indexOf(linkString);
        int endSpan = startSpan + linkString.length();
        spannableString.setSpan(clickableSpan, startSpan, endSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(ResIdsThree.thirdId)), startSpan, endSpan, 0);

        tv.setText(spannableString);
        // LinkMovementMethod is what routes taps to the ClickableSpan. Setting the span alone does
        // not make it respond.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Multi-link variant: each entry in word is replaced by the matching entry in link. Each
     * replaced region then gets one of the clickableSpans and the thirdId colour.
     */
    public static void setLinkTexts(Context context, TextView tv, CharSequence text, String[] word, CharSequence[] link, ClickableSpan[] clickableSpans) {
        CharSequence transformed = TextUtils.replace(text, word, link);
        // span receives the new spans, while ss is only read for positions. Both start from the
        // same transformed text, so their offsets match.
        Spannable span = new SpannableStringBuilder(transformed);
        SpannableString ss = new SpannableString(transformed);
        // TextUtils.replace marks each replaced region with the source String itself as a span
        // object. Asking for String spans therefore finds those regions in the transformed text.
        String[] differentTexts = ss.getSpans(0, ss.length(), String.class);

        int i = 0;
        for (String differentText : differentTexts) {
            int spanStart = ss.getSpanStart(differentText);
            int spanEnd = ss.getSpanEnd(differentText);
            // clickableSpans is paired with the markers by their position in the getSpans result.
            // It needs at least as many entries as there are markers.
            span.setSpan(clickableSpans[i], spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(ResIdsThree.thirdId)), spanStart, spanEnd, 0);
            i++;
        }

        tv.setText(span);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * True only when this process's importance is at foreground level or more important.
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Either a missing service or a null process list counts as not in the foreground.
        if (activityManager == null || activityManager.getRunningAppProcesses() == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : activityManager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                // Lower importance values mean more important, so this accepts
                // IMPORTANCE_FOREGROUND and anything ranked above it. A process listed at any
                // background level returns false.
                return processInfo.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // Reached when this process's pid is not among the listed processes.
        return false;
    }

    /**
     * Works like setLinkTexts, but colors[i] picks the tint for each link: true gives thirdId and
     * false gives secondId. Both colors and clickableSpans need an entry for every marker span.
     */
    public static void setLinkTextsWithColors(Context context, TextView tv, CharSequence text, String[] word, CharSequence[] link, Boolean[] colors, ClickableSpan[] clickableSpans) {
        CharSequence transformed = TextUtils.replace(text, word, link);
        Spannable span = new SpannableStringBuilder(transformed);
        SpannableString ss = new SpannableString(transformed);
        String[] differentTexts = ss.getSpans(0, ss.length(), String.class);
        for (int i = 0; i < differentTexts.length; i++) {
            String differentText = differentTexts[i];
            int spanStart = ss.getSpanStart(differentText);
            int spanEnd = ss.getSpanEnd(differentText);
            span.setSpan(clickableSpans[i], spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (colors[i]) {
                span.setSpan(new ForegroundColorSpan(context.getResources().getColor(ResIdsThree.thirdId)), spanStart, spanEnd, 0);
            } else {
                span.setSpan(new ForegroundColorSpan(context.getResources().getColor(ResIdsThree.secondId)), spanStart, spanEnd, 0);
            }
        }
        tv.setText(span);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Hashes twice: MD5 over the UTF-8 bytes, then MD5 over the lowercase hex of that first
     * digest, returning 32 hex characters. It returns an empty string if MD5 or UTF-8 is
     * unavailable.
     */
    public static String hashString(String input) {
        try {
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            final byte[] firstHash = digest.digest(input.getBytes("UTF-8"));
            // digest(byte[]) resets the MessageDigest after each call, so the second pass on the
            // same instance starts from a clean state.
            final byte[] secondHash = digest.digest(toHexString(firstHash).getBytes("UTF-8"));
            return toHexString(secondHash);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * With resolveRefs true, references are followed to the final value, so a colour attribute
     * yields its ARGB int.
     */
    public static int resolveThemeAttr(Context context, int attrRes) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // The boolean result is ignored, so an attribute the theme lacks is not reported. The
        // caller gets whatever data the TypedValue holds.
        theme.resolveAttribute(attrRes, typedValue, true);
        return typedValue.data;
    }

    public static String bookstoreLogoUrl(Bookstore bookstore) {
        return bookstoreLogoUrl(bookstore.getId());
    }

    /**
     * Blogs without a logo share the 0.jpg placeholder in the same folder.
     */
    public static String externalBlogLogoUrl(ExternalBlog externalBlog) {
        return externalBlog.isLogo() ?
                LibraryCore.getInstance().getImageBaseUrl() + "/external_blogs/" + externalBlog.getId() + ".jpg" :
                LibraryCore.getInstance().getImageBaseUrl() + "/external_blogs/0.jpg";
    }

    public static Intent createViewIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    public static String libraryLogoUrl(Library library) {
        return libraryLogoUrl(library.getId());
    }

    /**
     * A user without a photo is mapped to id 0, which selects the shared placeholder users/0.jpg.
     */
    public static String userPhotoUrl(User user) {
        int photoId = user.getId();
        if (!user.hasPhoto()) {
            photoId = 0;
        }
        return userPhotoUrl(photoId);
    }

    /**
     * Follows the same rule as users: an author without a photo gets authors/0.jpg. It builds the
     * same path as authorPhotoUrl(int).
     */
    public static String authorPhotoUrl(Author author) {
        int photoId = author.getId();
        if (!author.hasPhoto()) {
            photoId = 0;
        }
        return LibraryCore.getInstance().getImageBaseUrl() + "/authors/" + photoId + ".jpg";
    }

    public static String bookCoverUrl(Book book) {
        return bookCoverUrl(book.getId());
    }
    public static String bookCoverUrl(Book book, int part) {
        return bookCoverUrl(book.getId(), part);
    }

    /**
     * Each URL builder here prefixes the image base URL from LibraryCore. For id 7 this one gives
     * base + "/bookstores/logo_7.jpg".
     */
    public static String bookstoreLogoUrl(int id) {
        return LibraryCore.getInstance().getImageBaseUrl() + "/bookstores/logo_" + id + ".jpg";
    }

    public static String authorPhotoUrl(int id) {
        return LibraryCore.getInstance().getImageBaseUrl() + "/authors/" + id + ".jpg";
    }

    public static String publisherLogoUrl(int id) {
        return LibraryCore.getInstance().getImageBaseUrl() + "/publishers/logo_" + id + ".jpg";
    }

    public static String publisherLogoUrl(Publisher publisher) {
        return publisherLogoUrl(publisher.getId());
    }

    /**
     * Id 0 is the placeholder header, and both branches produce header_0.jpg for it.
     */
    public static String publisherHeaderUrl(int id) {
        if (id == 0) {
            return LibraryCore.getInstance().getImageBaseUrl() + "/publishers/header_0.jpg";
        }
        return LibraryCore.getInstance().getImageBaseUrl() + "/publishers/header_" + id + ".jpg";
    }

    /**
     * A null publisher, or one without a header, falls back to the id-0 placeholder.
     */
    public static String publisherHeaderUrl(Publisher publisher) {
        if (publisher != null && publisher.hasHeader()) {
            return publisherHeaderUrl(publisher.getId());
        }
        return publisherHeaderUrl(0);
    }

    public static String purchaseCarrierUrl(int id) {
        return LibraryCore.getInstance().getImageBaseUrl() + "/img/purchase_carriers/" + id + ".png";
    }

    public static String achievementImageUrl(int id) {
        return LibraryCore.getInstance().getImageBaseUrl() + "/achievements/" + id + ".png";
    }

    public static String carrierImageUrl(int id) {
        return LibraryCore.getInstance().getImageBaseUrl() + "/img/carriers/" + id + ".png";
    }

    /**
     * Scales by densityDpi / 160, the baseline density, so at 480 dpi 10 dp gives 30 px. The cast
     * truncates: 10.5 dp at 240 dpi gives 15.75, returned as 15.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * (context.getResources().getDisplayMetrics().densityDpi / 160f));
    }

    /**
     * Inverse of dpToPx, with the same truncation. At 480 dpi, 30 px gives 10 dp, and 31 px gives
     * 10.33, returned as 10.
     */
    public static int pxToDp(float px, Context context) {
        return (int) (px / (context.getResources().getDisplayMetrics().densityDpi / 160f));
    }

    /**
     * Appends the package as the id query parameter. NO_HISTORY keeps the store page off the back
     * stack once the user leaves it, and MULTIPLE_TASK with NEW_DOCUMENT opens it in its own task.
     */
    private static Intent createStoreIntent(String url, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, packageName)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        return intent;
    }

    /**
     * Width is right minus left of the rectangle the default display reports for its size.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Rect rect = new Rect();
        wm.getDefaultDisplay().getRectSize(rect);
        return rect.right - rect.left;
    }

    /**
     * ACTION_APPLICATION_DETAILS_SETTINGS needs a package: URI naming the app whose details screen
     * is shown. NEW_TASK allows starting it from a non-Activity context.
     */
    public static Intent createAppSettingsIntent(Context context) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.parse("package:" + context.getPackageName());
        intent.setData(uri);
        return intent;
    }

    /**
     * Returns "" for a null context. A negative index is used by its absolute value, and anything
     * past the end is clamped to the last item. For a 5-item array, -3 gives item 3, while -7 and
     * 9 both give item 4.
     */
    public static String getStringArrayItem(Context context, int id, int index) {
        if (context == null) {
            return "";
        }
        String[] phrases =  context.getResources().getStringArray(id);
        if (Math.abs(index) >= phrases.length) {
            index = phrases.length - 1;
        }
        return phrases[Math.abs(index)];
    }

    /**
     * Tries the store app's market scheme first. If no activity handles it, startActivity throws
     * ActivityNotFoundException and the same details page is opened as a web URL instead.
     */
    public static void openInStore(Activity activity, String packageName) {
        try {
            activity.startActivity(createStoreIntent("market://details", packageName));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(createStoreIntent("https://play.google.com/store/apps/details", packageName));
        }
    }

    /**
     * Adding 0x100 forces three hex digits, so dropping the first keeps a leading zero. Byte 0x0A
     * gives 266, "10a", then "0a", and byte -1 masks to 255, giving "1ff", then "ff". Each byte
     * thus becomes two lowercase digits.
     */
    public static String toHexString(byte[] bytes) {
        StringBuilder hexString = new StringBuilder();

        for (int i = 0; i < bytes.length; i++) {
            hexString.append(
                    Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1)
            );
        }

        return hexString.toString();
    }

    /**
     * ThumbnailUtils scales and centre-crops the input to a sourceSize square.
     */
    private static Bitmap extractThumbnail(Bitmap input, int sourceSize) {
        try {
            return ThumbnailUtils.extractThumbnail(input, sourceSize, sourceSize);
        } catch (NullPointerException ex) {
            //fallback to old bitmap if thumbnail extraction failed
            return input;
        }
    }

    /**
     * Returns null if either side is shorter than size, so the result is never upscaled.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int size) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth = width;
        int newHeight = height;

        if (width < size || height < size) {
            return null;
        }
        // shorter side becomes size, longer side is divided by the same whole-number ratio
        if (width > height) {
            // The ratio uses integer division. 600x300 with size 150 gives ratio 2 and a 300x150
            // result. 250x150 with size 100 gives ratio 1, so the width stays 250 and only the
            // height drops to 100.
            int ratio = height / size;
            newWidth = width / ratio;
            newHeight = size;
        } else if (width < height) {
            int ratio = width / size;
            newHeight = height / ratio;
            newWidth = size;
        } else {
            // Equal sides become size by size.
            newWidth = size;
            newHeight = size;
        }

        // Passing true enables bilinear filtering for a smoother scaled image.
        return Bitmap.createScaledBitmap(
                bitmap,
                newWidth,
                newHeight,
                true
        );
    }

    /**
     * For Spanned text, returns a copy in which each ForegroundColorSpan is replaced by one of the
     * given colour over the same range with the same flags. Other span types are kept, and
     * non-Spanned text comes back unchanged.
     */
    public static CharSequence recolorSpans(CharSequence text, int color){
        if (text instanceof Spanned) {
            // Copying into a new SpannableString leaves the caller's text untouched.
            SpannableString ss = new SpannableString(text);
            int length = ss.length();
            Object spansToRemove[] = ss.getSpans(0, length, ForegroundColorSpan.class);
            for (Object span : spansToRemove) {
                if (span instanceof ForegroundColorSpan) {
                    ForegroundColorSpan colorSpan = (ForegroundColorSpan) span;
                    // Start, end and flags are read from the old span, so it must still be
                    // attached here. It is removed only afterwards.
                    ss.setSpan(
                            new ForegroundColorSpan(color),
                            ss.getSpanStart(colorSpan),
                            ss.getSpanEnd(colorSpan),
                            ss.getSpanFlags(colorSpan)
                    );
                    ss.removeSpan(colorSpan);
                }
            }
            return ss;
        }
        return text;
    }

    public static String libraryLogoUrl(int id) {
        return LibraryCore.getInstance().getImageBaseUrl() + "/libraries/logo_" + id + ".jpg";
    }

    /**
     * Prefers the app's external files dir. getExternalFilesDir returns null when shared storage
     * is unavailable, and the resulting NullPointerException switches to the internal data dir.
     * The folder is created if missing and given a .nomedia file so media scanners skip its
     * images.
     */
    public static String getAppDataFolder(Context context) {
        String appDataPath;
        try {
            appDataPath = context.getExternalFilesDir(null).getAbsolutePath();
        } catch (NullPointerException e) {
            appDataPath = context.getApplicationInfo().dataDir;
        }
        File appDataFileRoot = new File(appDataPath);
        if (!appDataFileRoot.exists()) {
            // mkdir creates only the last level. mkdirs then creates any missing parents and does
            // nothing if the folder already exists.
            appDataFileRoot.mkdir();
            appDataFileRoot.mkdirs();
        }
        File noMedia = new File(appDataPath + "/.nomedia");
        if (!noMedia.exists()) {
            try {
                // A failure to create the marker is only printed, and the path is still returned.
                noMedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return appDataPath;
    }

    /**
     * Returns the shareImages subfolder, creating the folder and its .nomedia marker on any call
     * where either is missing.
     */
    public static String getShareImagesFolder(Context context) {
        String savePath = getAppDataFolder(context) +  "/shareImages";
        File saveDir = new File(savePath);
        if (!saveDir.exists()) {
            // The log records whether the single-level mkdir succeeded. The mkdirs call after it
            // covers missing parents.
            Log.d("PrepImage", "getShareImagesFolder: " + saveDir.mkdir());
            saveDir.mkdirs();
        }
        File noMedia = new File(saveDir + "/.nomedia");
        if (!noMedia.exists()) {
            try {
                noMedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return saveDir.getPath();
    }

    /**
     * Unlike shareImages, the .nomedia marker is written only when this call creates the folder.
     * An existing folder without the marker is left as it is.
     */
    public static String getBookImagesFolder(Context context) {
        String savePath = getAppDataFolder(context) +  "/bookImages";
        File saveDir = new File(savePath);
        if (!saveDir.exists()) {
            saveDir.mkdirs();
            File noMedia = new File(savePath + "/.nomedia");
            try {
                noMedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return savePath;
    }

    /**
     * Part 0 means the main cover. For id 42, part 0 gives books/42.jpg and part 2 gives
     * books/42_2.jpg.
     */
    public static String bookCoverUrl(int id, int part) {
        if (part == 0) {
            return bookCoverUrl(id);
        }
        return LibraryCore.getInstance().getImageBaseUrl() + "/books/" + id + "_" + part + ".jpg";
    }

    public static String bookCoverUrl(int id) {
        return LibraryCore.getInstance().getImageBaseUrl() + "/books/" + id + ".jpg";
    }

    public static String userPhotoUrl(int id) {
        return LibraryCore.getInstance().getImageBaseUrl() + "/users/" + id + ".jpg";
    }

    /**
     * Lock-free counter: it reads the value, computes the successor and retries if another thread
     * changed the counter in between. It returns the value before the increment, so callers get 1,
     * 2, up to 16777215, then 1 again.
     */
    public static int generateId() {
        int prevValue, nextValue;
        do {
            prevValue = idCounter.get();
            nextValue = prevValue + 1;
            // wrap around to stay within 24 bits
            if (nextValue > 16777215) {
                nextValue = 1;
            }
        } while (!idCounter.compareAndSet(prevValue, nextValue));
        return prevValue;
    }

    /**
     * Each pass draws a fresh random long and writes it in base 36, replacing rather than
     * appending, until one is at least length long. The result is then cut to length. Length 0
     * skips the loop and returns "".
     */
    public static String randomString(int length) {
        String result = "";
        SecureRandom rand = new SecureRandom();
        while (result.length() < length) {
            result = Long.toString(Math.abs(rand.nextLong()), 36);
        }
        return result.subSequence(0, length).toString();
    }

    /**
     * Delegates to generateId and shares its counter, so ids from both methods do not repeat
     * within a cycle.
     */
    public static int nextId() {
        return generateId();
    }

    public static String achievementImageUrl(Achievement achievement) {
        return LibraryCore.getInstance().getImageBaseUrl() + "/achievements/" + achievement.getId() + ".png";
    }

    /**
     * The large variant adds an "l" suffix, so id 5 gives achievements/5l.png beside the plain
     * 5.png.
     */
    public static String achievementLargeImageUrl(Achievement achievement) {
        return LibraryCore.getInstance().getImageBaseUrl() + "/achievements/" + achievement.getId() + "l.png";
    }

    /**
     * Photo insertions use their own image with an "n" suffix. Others show the cover of the linked
     * book.
     */
    public static String insertionImageUrl(BazaarInsertion insertion) {
        if (insertion.isPhoto()) {
            return LibraryCore.getInstance().getImageBaseUrl() + "/insertions/" + insertion.getId() + "n.jpg";
        } else {
            return bookCoverUrl(insertion.getBook());
        }
    }

    /**
     * Books always map to their cover, while users, authors and publishers fall back to id 0 when
     * they have no photo. Any other type gets books/0.jpg.
     */
    public static String entityImageUrl(BasicEntity entity) {
        int photoId = entity.getId();
        switch (entity.getType()) {
            case book:
                return bookCoverUrl(photoId);
            case user:
                if (entity.hasPhoto()) {
                    return userPhotoUrl(photoId);
                } else {
                    return userPhotoUrl(0);
                }
            case author:
                if (entity.hasPhoto()) {
                    return authorPhotoUrl(photoId);
                } else {
                    return authorPhotoUrl(0);
                }
            case publisher:
                if (entity.hasPhoto()) {
                    return publisherLogoUrl(photoId);
                } else {
                    return publisherLogoUrl(0);
                }
        }
        return LibraryCore.getInstance().getImageBaseUrl() + "/books/0.jpg";
    }

    /**
     * A set parent type takes precedence and supplies the folder. Otherwise reviews go to reviews/
     * and every other type to news/.
     */
    public static String articleImageUrl(Article article) {
        if (article.getParentType() != null) {
            return LibraryCore.getInstance().getImageBaseUrl() + "/" + article.getParentType().getImageUrlFolder() + "/" + article.getId() + ".jpg";
        }
        if (article.getType() == Article.Type.review) {
            return LibraryCore.getInstance().getImageBaseUrl() + "/reviews/" + article.getId() + ".jpg";
        } else {
            return LibraryCore.getInstance().getImageBaseUrl() + "/news/" + article.getId() + ".jpg";
        }

    }

    /**
     * Joins lines with "\n", so line endings are normalised and a trailing newline is dropped. An
     * empty asset yields null because the first readLine returns null. If opening fails the result
     * is "", and an error mid-read returns the lines read so far.
     */
    public static String readAssetFile(AssetManager assets, String filename) {
        String stringData = "";
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        try {
            inputStream = assets.open(filename);
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            stringData = bufferedReader.readLine();
            String s1 = bufferedReader.readLine();

            while (s1 != null) {
                stringData += "\n";
                stringData += s1;

                s1 = bufferedReader.readLine();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed in the finally block, and errors from closing are ignored.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException ex) {
            }
        }

        return stringData;
    }
}
