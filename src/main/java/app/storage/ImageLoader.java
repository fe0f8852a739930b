package app.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lanrodex.booxylibrary.entities.Author;
import com.lanrodex.booxylibrary.entities.BazaarInsertion;
import com.lanrodex.booxylibrary.entities.Book;
import com.lanrodex.booxylibrary.entities.Publisher;
import com.lanrodex.booxylibrary.entities.User;
import com.lanrodex.booxylibrary.ui.widget.ImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.util.HashSet;

import app.files.AppUtils;

/**
 * Class for handling the app images.
 */
public class ImageLoader {

    private static ImageLoader instance;

    /**
     * URLs whose next load has to skip the local cache; each is removed once it has been used.
     */
    HashSet noCacheUrls = new HashSet();

    Picasso picasso;

    private ImageLoader(Context c) {
        // This loader uses its own Picasso instance, separate from the global default one.
        picasso = new Picasso.Builder(c).build();
    }

    static RequestCreator createRequest(String url, ImageView imageView, boolean circular) {
        return buildRequest(url, imageView, circular);
    }

    /**
     * Ensures only one instance of ImageLoader(Singleton)
     *
     * @return the instance of ImageLoader
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader(LibraryCore.getInstance().getContext());
        }

        return instance;
    }

    /**
     * Called during setting up ImageView of author
     *
     * @param author    the Author object
     * @param imageView the ImageView object
     */
    public static void loadAuthorImage(Author author, ImageView imageView) {
        loadImage(AppUtils.authorPhotoUrl(author), imageView);
    }

    /**
     * Called during setting up ImageView of book insertion
     *
     * @param bazaarInsertion the BazaarInsertion object
     * @param imageView       the ImageView object
     */
    public static void loadInsertionImage(BazaarInsertion bazaarInsertion, ImageView imageView) {
        loadImage(AppUtils.insertionImageUrl(bazaarInsertion), imageView);
    }

    /**
     * Called during setting up ImageView of book
     *
     * @param book      the Book object
     * @param imageView the ImageView object
     */
    public static void loadBookImage(Book book, ImageView imageView) {
        loadImage(AppUtils.bookCoverUrl(book), imageView);
    }

    /**
     * Called during setting up ImageView of publisher
     *
     * @param publisher the Publisher object
     * @param imageView the ImageView object
     */
    public static void loadPublisherImage(Publisher publisher, ImageView imageView) {
        loadImage(AppUtils.publisherLogoUrl(publisher), imageView);
    }

    /**
     * Called during setting up ImageView of user
     *
     * @param user      the user object
     * @param imageView the ImageView object
     */
    public static void loadUserImage(User user, ImageView imageView) {
        loadImageOption(AppUtils.userPhotoUrl(user), imageView, true);
    }

    /**
     * Called to set up ImageView of a user with loading option
     *
     * @param user      the user object
     * @param imageView the ImageViewObject
     * @param circular  whether the image is cropped to a circle
     */
    public static void loadUserImageOption(User user, ImageView imageView, boolean circular) {
        loadImageOption(AppUtils.userPhotoUrl(user), imageView, circular);
    }

    /**
     * Called to set up ImageView of a url
     *
     * @param url       an url
     * @param imageView the ImageViewObject
     */
    public static void loadImage(String url, ImageView imageView) {
        loadImageInternal(url, imageView, false, null, null);
    }

    /**
     * Called to set up ImageView of a url with placeholder
     *
     * @param url          an url
     * @param imageView    the ImageViewObject
     * @param errorDrawble the drawable shown until the image is loaded
     */
    public static void loadImageWithPlaceholder(String url, ImageView imageView, Drawable errorDrawble) {
        loadImageInternal(url, imageView, false, null, errorDrawble);
    }

    /**
     * Called to set up ImageView of a url with fallback view
     *
     * @param url          an url
     * @param imageView    the ImageViewObject
     * @param fallbackView the view made visible if loading fails
     */
    public static void loadImageWithFallbackView(String url, ImageView imageView, final View fallbackView) {
        Callback cb = new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(Exception e) {
                fallbackView.setVisibility(View.VISIBLE);
            }
        };

        loadImageInternal(url, imageView, false, cb, null);
    }

    /**
     * Called to set up ImageView of a url with loading option
     *
     * @param url       an url
     * @param imageView the ImageViewObject
     * @param circular  whether the image is cropped to a circle
     */
    public static void loadImageOption(String url, ImageView imageView, boolean circular) {
        loadImageInternal(url, imageView, circular, null, null);
    }

    private static void loadImageInternal(final String url, final ImageView imageView,
                                          final boolean circular, final Callback doneCallback, Drawable errorDrawble) {

        // Clears the view or shows the given drawable at once, so a reused view does not keep its
        // old image.
        imageView.setImageDrawable(errorDrawble);

        final RequestCreator requestCreator = buildRequest(url, imageView, circular);

        // Set up cache policy
        if (getInstance().noCacheUrls.contains(url)) {
            // A marked URL skips the cache only once; after that it goes back to the normal
            // policy.
            requestCreator.networkPolicy(NetworkPolicy.NO_CACHE);
            getInstance().noCacheUrls.remove(url);
        } else {
            // Tries only the disk cache first; if that misses, onError loads again from the
            // network.
            requestCreator.networkPolicy(NetworkPolicy.OFFLINE, NetworkPolicy.NO_CACHE);
        }
        requestCreator.into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                if (doneCallback != null) {
                    doneCallback.onSuccess();
                }
            }

            @Override
            public void onError(Exception e) {
                // If fails due to cache policy, repeat without the cache
                RequestCreator requestCreator = createRequest(url, imageView, circular);
                requestCreator.networkPolicy(NetworkPolicy.NO_CACHE);
                requestCreator.into(imageView, doneCallback);
            }
        });
    }

    private static RequestCreator buildRequest(String url, ImageView imageView, boolean circular) {
        RequestCreator requestCreator = getInstance().picasso.load(url);
        requestCreator.noPlaceholder();

        // Circular images are fitted and centre-cropped before the circle transform is applied.
        if (circular) {   //circular load/process
            requestCreator.fit();
            requestCreator.centerCrop();
            requestCreator.transform(new CircleTransformation());
        } else if (imageView.getBoundingBy() == ImageView.BoundingBy.width) {   //fit to width
            int w = imageView.getBoundingWidth();
            // A 0 height keeps the aspect ratio when scaling to the bounding width.
            requestCreator.resize(w, 0);
        } else if (imageView.getBoundingBy() == ImageView.BoundingBy.height) {
            int h = imageView.getBoundingHeight();
            requestCreator.resize(0, h);
        } else if (imageView.getBoundingBy() == ImageView.BoundingBy.fitShortSide) {
            requestCreator.fit();
            requestCreator.centerCrop();

        } else if (imageView.getBoundingBy() == ImageView.BoundingBy.fit) {

            requestCreator.resize(imageView.getBounding().getWidth(), imageView.getBounding().getHeight());
        } else {
            // With no bounding rule set, large images are scaled down to fit within 2048 by 2048
            // and smaller ones are left as they are.
            requestCreator.resize(2048, 2048).centerInside().onlyScaleDown();
        }

        return requestCreator;
    }

    /**
     * Refresh an image of the app
     *
     * @param url the url of image
     */
    public static void refreshImage(String url) {
        // Removes the memory-cached copy; markForNoCache makes the next load skip the disk cache
        // as well.
        getInstance().picasso.invalidate(url);
        LibraryCore.getInstance().getImageLoader();

        markForNoCache(url);
    }

    public static void markForNoCache(String url) {
        if (!getInstance().noCacheUrls.contains(url)) {
            getInstance().noCacheUrls.add(url);
        }
    }

    public Picasso getPicasso() {
        return picasso;
    }

    /**
     * Class for making an image circular
     */
    public static class CircleTransformation implements Transformation {

        @Override
        public Bitmap transform(Bitmap source) {
            // Crops a centred square, e.g. 400x300 gives a 300x300 square starting at x 50.
            final int minEdge = Math.min(source.getWidth(), source.getHeight());
            final Bitmap mask = Bitmap.createBitmap(source, (source.getWidth()
                    - minEdge) / 2, (source.getHeight() - minEdge) / 2, minEdge,
                    minEdge);
            // createBitmap may return the source itself; it is recycled only when a new bitmap was
            // made.
            if (mask != source) {
                source.recycle();
            }

            final Bitmap outputBitmap = Bitmap.createBitmap(mask.getWidth(),
                    mask.getHeight(), mask.getConfig());

            final Canvas canvas = new Canvas(outputBitmap);
            final Paint paint = new Paint();
            final BitmapShader shader = new BitmapShader(mask,  Shader.TileMode.CLAMP,
                     Shader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);

            final float radius = mask.getWidth() / 2f;
            canvas.drawCircle(radius, radius, radius, paint);

            // The square is no longer needed once it has been drawn through the shader.
            mask.recycle();

            return outputBitmap;
        }

        @Override
        public String key() {
            // Picasso uses this key to cache the transformed result, so it must stay the same for
            // every instance.
            return "circle";
        }
    }

}
