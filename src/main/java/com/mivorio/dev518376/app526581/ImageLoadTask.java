/*
 * Built by the code that shows an ImageView, then handed to BitmapCache.getDrawable, which calls
 * start only on a miss. doInBackground reads the photo's bounds, picks a power-of-two sample size
 * and decodes. onPostExecute puts the result into the cache. It sets the image only if the view is
 * still alive and its tag still equals the path, so a recycled view never shows another photo.
 */
package com.mivorio.dev518376.app526581;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes a photo from assets off the main thread, no larger than its view needs. The result is
 * stored in the cache that started the task, and shown only while the view's tag is still the path.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final WeakReference<ImageView> viewReference;
    private final String assetPath;
    private final int targetSize;
    private final Context context;
    private BitmapCache cache;

    public ImageLoadTask(ImageView view, String assetPath) {
        this.viewReference = new WeakReference<>(view);
        this.assetPath = assetPath;
        // The application context is kept instead of the view's, so the task does not hold the
        // activity after the view is released.
        this.context = view.getContext().getApplicationContext();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Uses the measured width, or the layout width before layout. match_parent and
        // wrap_content are negative and lose to 0, which falls back to the screen width.
        int size = Math.max(view.getWidth(), params != null ? params.width : 0);
        this.targetSize = size > 0 ? size : view.getResources().getDisplayMetrics().widthPixels;
    }

    void start(BitmapCache cache) {
        this.cache = cache;
        // The pool executor lets several cells decode in parallel. cache must be set first, since
        // onPostExecute writes into it.
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only pass fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            decode(options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubles while the short side, halved once more, still reaches targetSize. Example:
            // 4000x3000 with target 700: 3000/2=1500 and 3000/4=750 pass, 3000/8=375 fails, so
            // inSampleSize is 4 and the photo decodes at 1000x750.
            while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= targetSize) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = decode(options);
            return bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : null;
        } catch (IOException e) {
            // A missing or unreadable asset yields null, which onPostExecute ignores.
            return null;
        }
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        // The asset is opened afresh for each pass because the bounds pass has already consumed
        // the previous stream.
        try (InputStream input = context.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(input, null, options);
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable == null) return;
        // The drawable is cached even when the view is gone or reused, so a later request for the
        // path finds it.
        cache.put(assetPath, drawable);
        ImageView view = viewReference.get();
        if (view != null && assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
        }
    }
}
