/*
 * Caches decoded asset photos in an LruCache whose budget is an eighth of the heap limit, measured
 * in bitmap bytes. A caller asks getDrawable. On a miss it starts the given ImageLoadTask, which
 * later calls put with the result, so the first call returns null and a later call returns the
 * drawable. getInstance keeps one lazily created cache, while create makes a separate one on each
 * call.
 */
package com.mivorio.dev518376.app526581;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * Memory-bounded cache of the photos decoded from assets, keyed by asset path.
 */
public class BitmapCache {
    private static BitmapCache instance;

    private final LruCache<String, BitmapDrawable> drawables;

    private BitmapCache(Context context) {
        // Example: a 256 MiB heap limit gives a 32 MiB budget. The min keeps the value within int
        // range before the cast.
        int maxBytes = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
        drawables = new LruCache<String, BitmapDrawable>(maxBytes) {
            @Override
            protected int sizeOf(String assetPath, BitmapDrawable drawable) {
                // Entries are weighed by their byte count, not counted one each, so eviction
                // follows the byte budget above.
                return drawable.getBitmap().getByteCount();
            }
        };
    }

    /**
     * The one shared cache.
     */
    public static synchronized BitmapCache getInstance(Context context) {
        if (instance == null) {
            instance = create(context);
        }
        return instance;
    }

    public static BitmapCache create(Context context) {
        return new BitmapCache(context);
    }

    /**
     * The cached drawable of the asset, or null after task has been started to load it.
     */
    public BitmapDrawable getDrawable(String assetPath, ImageLoadTask task) {
        BitmapDrawable drawable = drawables.get(assetPath);
        // A null task only looks the drawable up, as the tests do, so a miss then starts nothing
        // and returns null.
        if (drawable == null && task != null) {
            task.start(this);
        }
        return drawable;
    }

    void put(String assetPath, BitmapDrawable drawable) {
        drawables.put(assetPath, drawable);
    }
}
