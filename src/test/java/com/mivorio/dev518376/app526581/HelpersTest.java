/*
 * Robolectric tests that drive small app helpers directly, each test building its own fixture. The
 * PositionCache tests use a factory whose recycled elements land in a list the test owns, so
 * object identity shows what was kept and what was displaced. The audio test depends on static
 * state in InterstitialHelperBase. It also depends on idling the main looper, so that
 * LocalBroadcastManager delivers its queued broadcasts. The Glide tests call targets through
 * Glide.clear and onResourceReady instead of running a load.
 */
package com.mivorio.dev518376.app526581;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;
import com.bumptech.glide.request.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * createElement gives a new Object on every call, so identity tells a kept element from a
     * recreated one. recycleElement appends to the caller's list in the order elements are
     * displaced.
     */
    private static PositionCache<Object> cache(final List<Object> recycled) {
        return new PositionCache<Object>() {
            @Override
            protected Object[] newArray(int size) {
                return new Object[size];
            }

            @Override
            protected Object createElement() {
                return new Object();
            }

            @Override
            protected void recycleElement(Object element) {
                recycled.add(element);
            }
        };
    }

    /** An index keeps its element until another index takes the slot; the displaced one is recycled. */
    @Test
    public void positionCacheKeepsElementsByIndexAndRecyclesDisplacedOnes() {
        final List<Object> recycled = new ArrayList<>();
        PositionCache<Object> cache = cache(recycled);
        cache.ensureCapacity(2, 10);
        Object first = cache.getElement(1);
        // After ensureCapacity(2, 10), a second request for index 1 must return the same instance
        // and recycle nothing.
        assertSame(first, cache.getElement(1));
        assertTrue(recycled.isEmpty());
        // In this two-slot cache, index 3 takes the slot that index 1 held, so the element made
        // for index 1 is recycled exactly once.
        Object third = cache.getElement(3);
        assertEquals(1, recycled.size());
        assertSame(first, recycled.get(0));
        // Growing to four must keep the element already held for index 3 instead of creating a new
        // one.
        cache.ensureCapacity(4, 10);
        assertSame(third, cache.getElement(3));

        // A cache whose indices all fit grows past its first length and keeps its elements.
        PositionCache<Object> list = cache(recycled);
        list.ensureCapacity(4, 4);
        Object kept = list.getElement(3);
        // Growing from four to eight must keep index 3's element, and index 7, beyond the first
        // length, must get one.
        list.ensureCapacity(8, 8);
        assertSame(kept, list.getElement(3));
        assertNotNull(list.getElement(7));
    }

    /** Bit 3 is the flag. */
    @Test
    public void isFlagSetReadsBitThree() {
        // 12 is binary 1100 and 8 is 1000, both with the bit of value 8 set; 4 is 0100 and has it
        // clear.
        assertTrue(BitUtil.isFlagSet(12));
        assertTrue(BitUtil.isFlagSet(8));
        assertFalse(BitUtil.isFlagSet(4));
    }

    /** After an interstitial, the first Paused broadcast records its audio item and later ones do not. */
    @Test
    public void audioReceiverRecordsTheFirstPausedItemAfterAnInterstitial() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // currentAudioItem is static, so it is cleared first; otherwise a value left by an earlier
        // test could pass the assertSame.
        InterstitialHelperBase.currentAudioItem = null;
        ActivityHelper.showInterstitial(activity);
        AudioItem first = new AudioItem();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(activity);
        broadcasts.sendBroadcast(paused(first));
        // LocalBroadcastManager queues broadcasts to the main looper, so the receiver has not run
        // until the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(first, InterstitialHelperBase.currentAudioItem);

        // A second Paused broadcast with a new item must leave the first item recorded.
        broadcasts.sendBroadcast(paused(new AudioItem()));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(first, InterstitialHelperBase.currentAudioItem);
    }

    /**
     * The receiver's action and both extras are under the code's hidden name, so one Intent answers
     * the state as a String and the item as a Parcelable under it, as the audio service's would.
     */
    private static Intent paused(final AudioItem item) {
        // Both overrides ignore the name asked for, so the receiver gets the Paused state and this
        // item whatever extra keys it reads.
        return new Intent("") {
            @Override
            public String getStringExtra(String name) {
                return AudioPlayer.PlayerState.Paused.name();
            }

            @SuppressWarnings("unchecked")
            @Override
            public <T extends Parcelable> T getParcelableExtra(String name) {
                return (T) item;
            }
        };
    }

    /** Glide.clear on a ClearingTarget clears the request held in its GlideRequest. */
    @Test
    public void clearingTargetClearsTheHeldRequest() {
        final boolean[] cleared = {false};
        // The proxy notes a call to clear and answers false to boolean methods, since a proxy that
        // returns null for a primitive return type throws NullPointerException.
        Request request = (Request) Proxy.newProxyInstance(Request.class.getClassLoader(),
                new Class<?>[]{Request.class}, (proxy, method, args) -> {
                    if (method.getName().equals("clear")) cleared[0] = true;
                    return method.getReturnType() == boolean.class ? false : null;
                });
        GlideRequest glideRequest = new GlideRequest();
        glideRequest.setRequest(request);

        // Glide.clear takes the target's request, clears it and sets the target's request to null.
        // The two assertions show ClearingTarget reading and writing the request held by
        // glideRequest.
        Glide.clear(new ClearingTarget<Object>(glideRequest));
        assertTrue(cleared[0]);
        assertNull(glideRequest.getRequest());
    }

    /** A shown drawable is filtered with the colour matrix and started; a new matrix filters it again. */
    @Test
    public void colorFilterTargetFiltersWhatItShows() {
        Context context = RuntimeEnvironment.getApplication();
        ImageView view = new ImageView(context);
        ColorMatrix grey = new ColorMatrix();
        grey.setSaturation(0);
        ColorFilterTarget target = new ColorFilterTarget(view, grey);
        final ColorFilter[] filter = {null};
        final boolean[] started = {false};
        // The drawable keeps the last filter set on it and replaces start with a flag, so the test
        // sees what the target does without running an animation.
        GlideBitmapDrawable drawable = new GlideBitmapDrawable(context.getResources(),
                Bitmap.createBitmap(4, 8, Bitmap.Config.ARGB_8888)) {
            @Override
            public void setColorFilter(ColorFilter colorFilter) {
                super.setColorFilter(colorFilter);
                filter[0] = colorFilter;
            }

            @Override
            public void start() {
                started[0] = true;
            }
        };

        // Even with a null animation argument, the target must show the drawable, start it and
        // apply the grey matrix.
        target.onResourceReady(drawable, null);
        assertSame(drawable, view.getDrawable());
        assertTrue(started[0]);
        assertMatrix(grey, filter[0]);

        ColorMatrix red = new ColorMatrix();
        // Scale 1, 0, 0, 1 keeps red and alpha and drops green and blue, so its array differs from
        // the greyscale one.
        red.setScale(1, 0, 0, 1);
        // Changing the matrix must refilter the drawable already shown, without replacing it in
        // the view.
        target.setColorMatrix(red);
        assertMatrix(red, filter[0]);
        assertSame(drawable, view.getDrawable());
    }

    /**
     * Copies the filter's matrix out and compares all twenty entries with delta 0. A filter that
     * is not a ColorMatrixColorFilter fails with ClassCastException, not an assertion.
     */
    private static void assertMatrix(ColorMatrix expected, ColorFilter filter) {
        ColorMatrix actual = new ColorMatrix();
        ((ColorMatrixColorFilter) filter).getColorMatrix(actual);
        assertArrayEquals(expected.getArray(), actual.getArray(), 0f);
    }

    /** Glide finds GlideConfiguration in the manifest and decodes as ARGB_8888. */
    @Test
    public void glideAppliesGlideConfigurationFromTheManifest() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // ManifestParser reads the application's meta-data entries whose value is GlideModule;
        // exactly one must be declared.
        List<GlideModule> modules = new ManifestParser(context).parse();
        assertEquals(1, modules.size());
        assertTrue(modules.get(0) instanceof GlideConfiguration);

        // getDecodeFormat is not public, so it is reached by reflection. Glide.get builds the
        // singleton with the parsed modules applied, which is where ARGB_8888 must come from.
        Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
        decodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(Glide.get(context)));
    }
}
