/*
 * Robolectric tests for the gallery grid, Gallery72230, and the viewer, Gallery72230_Content. They
 * cover thumbnails from assets, opening a photo, share and wallpaper actions from options and
 * context menus, caption state across recreation and adapter release on destroy. Helpers build the
 * activities and pump the main looper so posted image results can land. Other helpers find cells
 * and the current page, build context menus, and check chooser intents and saved wallpaper files.
 * In the menus, group 1 is the wallpaper item and group 3 the share item.
 */
package com.mivorio.dev518376.app526581;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * The asset folder of the gallery photos. Joined with a file name, it gives the key under
     * which BitmapCache stores that photo.
     */
    private static final String DIR = "Gallery72230/gallery_0/";
    /**
     * The content Uri prefix under which FileAssetProvider serves the same asset folder.
     */
    private static final String ASSET_URI =
            "content://com.mivorio.dev518376.app526581.provider.FileAssetProvider/" + DIR;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private void allowStorage() {
        // The wallpaper tests need this permission before the app saves its copy to public
        // storage.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Robolectric's SDK 35 media store refuses the _data column that the app's insert names,
        // as scoped storage does; the plain content resolver takes the insert instead.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
    }

    private static void idle() throws InterruptedException {
        // Runs pending main-looper work and sleeps, 50 times over about a second, so results
        // posted back to the main thread, such as decoded images, have time to arrive.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private Gallery72230 grid() throws InterruptedException {
        // setup drives the activity from create to resume before the wait for thumbnails.
        Gallery72230 a = Robolectric.buildActivity(Gallery72230.class,
                new Intent(app, Gallery72230.class)).setup().get();
        idle();
        return a;
    }

    private ActivityController<Gallery72230_Content> viewer(int position) throws InterruptedException {
        // index_position selects the page the viewer opens on. The controller is returned so that
        // tests can save state or recreate the activity.
        Intent intent = new Intent(app, Gallery72230_Content.class).putExtra("index_position", position);
        ActivityController<Gallery72230_Content> c =
                Robolectric.buildActivity(Gallery72230_Content.class, intent).setup();
        idle();
        return c;
    }

    private static View cell(Gallery72230 a, int position) {
        // Throws NullPointerException if no view holder is bound at that position.
        return a.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View page(Gallery72230_Content a) {
        // Looks up the current item's entry in the adapter's fragmentRefs and dereferences it to
        // reach the fragment's view.
        return a.pageAdapter.fragmentRefs.get(a.pager.getCurrentItem()).get().getView();
    }

    private static Menu contextMenu(Activity a, View view) {
        // Builds the view's context menu as a long press would, which calls the listener
        // registered through registerForContextMenu.
        ContextMenuBuilder menu = new ContextMenuBuilder(a);
        view.createContextMenu(menu);
        return menu;
    }

    private static MenuItem item(Menu menu, int group) {
        for (int i = 0; i < menu.size(); i++) {
            // Items are matched by group id, not by position. A missing group fails the test.
            if (menu.getItem(i).getGroupId() == group) return menu.getItem(i);
        }
        throw new AssertionError("no item of group " + group);
    }

    private static Intent chooserTarget(Activity a, String action) {
        // The app wraps the actual intent in a chooser. Both layers are checked and the inner
        // intent is returned.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, target.getAction());
        return target;
    }

    private static File wallpaperFile(String name) {
        // Wallpaper copies are saved under Pictures/Guitar Wallpapers in public external storage.
        return new File(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Guitar Wallpapers"), name);
    }

    private void assertMediaChooser(Activity a, String fileName) {
        // The copy must exist on disk, and the ATTACH_DATA target must point at a row under the
        // MediaStore images Uri.
        assertTrue(wallpaperFile(fileName).exists());
        Uri data = chooserTarget(a, Intent.ACTION_ATTACH_DATA).getData();
        assertTrue(data.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
    }

    private void assertSetDirectlyWithToast(Activity a) throws InterruptedException {
        // No chooser started, so the wallpaper must have been set through WallpaperManager
        // directly.
        assertNull(shadowOf(a).getNextStartedActivity());
        WallpaperManager wm = WallpaperManager.getInstance(app);
        assertNotNull(shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The confirmation toast follows the wallpaper-changed broadcast, so the test sends that
        // broadcast and idles before reading the toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    /** The grid has one cell per index file, each showing the photo decoded from assets. */
    @Test
    public void gridShowsThumbnailsFromAssets() throws Exception {
        Gallery72230 a = grid();
        String[] files = app.getResources().getStringArray(R.array.Gallery72230_photo_index_files);
        // Four index files give four cells.
        assertEquals(4, files.length);
        assertEquals(files.length, a.adapter.getItemCount());
        for (int i = 0; i < files.length; i++) {
            ImageView thumb = cell(a, i).findViewById(R.id.thumbnail);
            assertTrue(thumb.getDrawable() instanceof BitmapDrawable);
            // Each cell must hold the very drawable instance that the cache keeps under DIR plus
            // the file name. A null task makes this a plain lookup that starts no load.
            assertSame(BitmapCache.getInstance(app).getDrawable(DIR + files[i], null), thumb.getDrawable());
        }
    }

    /** A tap opens the viewer on that photo, with its title and a hidden caption. */
    @Test
    public void tapOpensViewerOnThatPhoto() throws Exception {
        Gallery72230 a = grid();
        cell(a, 2).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(Gallery72230_Content.class.getName(), intent.getComponent().getClassName());
        // The tapped position reaches the viewer as index_position.
        assertEquals(2, intent.getIntExtra("index_position", -1));

        Gallery72230_Content v = Robolectric.buildActivity(Gallery72230_Content.class, intent).setup().get();
        idle();
        // The viewer must open on the same page, 2, and show that photo with its title.
        assertEquals(2, v.pager.getCurrentItem());
        View page = page(v);
        assertTrue(((ImageView) page.findViewById(R.id.photo)).getDrawable() instanceof BitmapDrawable);
        assertEquals(app.getResources().getStringArray(R.array.Gallery72230_photo_titles)[2],
                ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertFalse(page.findViewById(R.id.caption).getVisibility() == View.VISIBLE);
    }

    /** Share from the grid's context menu offers the asset through FileAssetProvider. */
    @Test
    public void gridShareUsesAssetProvider() throws Exception {
        Gallery72230 a = grid();
        Menu menu = contextMenu(a, cell(a, 0));
        // The item titles confirm which group is wallpaper and which is share before the share
        // item is selected.
        assertEquals("Set as wallpaper", item(menu, 1).getTitle().toString());
        assertEquals("Share", item(menu, 3).getTitle().toString());
        assertTrue(a.onContextItemSelected(item(menu, 3)));
        Uri uri = chooserTarget(a, Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM);
        // Share offers the provider's Uri of the asset itself, with no copied file.
        assertEquals(Uri.parse(ASSET_URI + "guitar1.jpg"), uri);

        ContentResolver resolver = app.getContentResolver();
        // The provider's row must give the file name, a size equal to the asset's source file and
        // the JPEG mime type.
        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("guitar1.jpg", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(new File("src/main/assets/" + DIR + "guitar1.jpg").length(),
                    c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", c.getString(c.getColumnIndex("mime_type")));
        }
        assertEquals("image/jpeg", resolver.getType(uri));
        // Opening an existing asset succeeds. A missing one must throw FileNotFoundException whose
        // message names the Uri.
        resolver.openAssetFileDescriptor(uri, "r").close();
        Uri missing = Uri.parse(ASSET_URI + "missing.jpg");
        try {
            resolver.openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open file " + missing, e.getMessage());
        }
    }

    /** Set as wallpaper from the grid saves numbered copies and asks for storage permission first. */
    @Test
    public void gridWallpaperSavesCopyAndOffersSetAs() throws Exception {
        allowStorage();
        Gallery72230 a = grid();
        MenuItem wallpaper = item(contextMenu(a, cell(a, 0)), 1);
        assertTrue(a.onContextItemSelected(wallpaper));
        // A second save takes the next free name, wallpaper1.jpg, so copies never overwrite each
        // other.
        assertMediaChooser(a, "wallpaper.jpg");
        a.onContextItemSelected(wallpaper);
        assertMediaChooser(a, "wallpaper1.jpg");

        // Once permission is denied, the action requests it with request code 2 and saves nothing
        // until it is granted.
        shadowOf(app).denyPermissions(WRITE_EXTERNAL_STORAGE);
        a.onContextItemSelected(wallpaper);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(a).getNextStartedActivity().getAction());
        assertFalse(wallpaperFile("wallpaper2.jpg").exists());
        assertEquals(2, shadowOf(a).getLastRequestedPermission().requestCode);
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // Feeding the grant back runs the pending save, which takes the next free name,
        // wallpaper2.jpg.
        a.onRequestPermissionsResult(2, new String[]{WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertMediaChooser(a, "wallpaper2.jpg");
    }

    /** Without a chooser app the grid sets the wallpaper itself and confirms with a toast. */
    @Test
    public void gridWallpaperWithoutChooserSetsDirectly() throws Exception {
        allowStorage();
        // checkActivities makes startActivity throw for intents that nothing resolves, so the
        // chooser cannot start and the grid takes the direct path.
        shadowOf(app).checkActivities(true);
        Gallery72230 a = grid();
        a.onContextItemSelected(item(contextMenu(a, cell(a, 1)), 1));
        assertSetDirectlyWithToast(a);
    }

    /** The viewer's options item and context menu set the current photo as wallpaper. */
    @Test
    public void viewerWallpaper() throws Exception {
        allowStorage();
        Gallery72230_Content v = viewer(1).get();
        // A RoboMenuItem carries only the id, which is all that onOptionsItemSelected reads here.
        assertTrue(v.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper)));
        // The viewer saves its copy and offers the chooser just as the grid does.
        assertMediaChooser(v, "wallpaper.jpg");

        // From here no chooser can start, so the context menu item falls back to setting the
        // wallpaper directly while still saving the copy wallpaper1.jpg.
        shadowOf(app).checkActivities(true);
        View photo = page(v).findViewById(R.id.photo);
        assertTrue(v.onContextItemSelected(item(contextMenu(v, photo), 1)));
        assertTrue(wallpaperFile("wallpaper1.jpg").exists());
        assertSetDirectlyWithToast(v);
    }

    /** Share from the viewer copies the photo to the files dir and grants read access to it. */
    @Test
    public void viewerShareCopiesToFilesDir() throws Exception {
        Gallery72230_Content v = viewer(1).get();
        assertTrue(v.onOptionsItemSelected(new RoboMenuItem(R.id.share)));
        Intent send = chooserTarget(v, Intent.ACTION_SEND);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The copy is shared through the app's own provider authority with a read grant. Its size
        // in the files dir must match the asset's.
        assertEquals("com.mivorio.dev518376.app526581.provider", uri.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(new File("src/main/assets/" + DIR + "guitar2.jpg").length(),
                new File(v.getFilesDir(), uri.getLastPathSegment()).length());

        // A copy that cannot be written offers nothing and keeps the viewer running.
        File files = v.getFilesDir();
        // The directory is emptied first, because delete removes only an empty directory.
        for (File f : files.listFiles()) f.delete();
        // A plain file now sits at the files dir path, so any write into that directory fails.
        assertTrue(files.delete() && files.createNewFile());
        assertTrue(v.onOptionsItemSelected(new RoboMenuItem(R.id.share)));
        assertNull(shadowOf(v).getNextStartedActivity());
    }

    /** Captions start hidden and a visible caption state survives recreation. */
    @Test
    public void captionStateSurvivesRecreate() throws Exception {
        ActivityController<Gallery72230_Content> c = viewer(0);
        // Hidden means GONE, not just invisible.
        assertEquals(View.GONE, page(c.get()).findViewById(R.id.caption).getVisibility());
        // Selecting the captions item once makes the caption visible.
        assertTrue(c.get().onOptionsItemSelected(new RoboMenuItem(R.id.captions)));
        Bundle state = new Bundle();
        c.saveInstanceState(state);
        // The toggled state is stored in the saved bundle under CaptionState.
        assertTrue(state.getBoolean("CaptionState"));

        // recreate goes through save and restore, after which the restored page must show the
        // caption.
        c.recreate();
        idle();
        assertEquals(View.VISIBLE, page(c.get()).findViewById(R.id.caption).getVisibility());
    }

    /** Destroying the grid detaches its recycler view, which drops the adapter. */
    @Test
    public void destroyDropsAdapter() throws Exception {
        ActivityController<Gallery72230> c = Robolectric.buildActivity(Gallery72230.class,
                new Intent(app, Gallery72230.class)).setup();
        RecyclerView recycler = c.get().recyclerView;
        // The grid's view must be a DetachingRecyclerView holding an adapter before the teardown.
        assertTrue(recycler instanceof DetachingRecyclerView);
        assertNotNull(recycler.getAdapter());
        // The full pause, stop and destroy sequence must leave the recycler with no adapter.
        c.pause().stop().destroy();
        assertNull(recycler.getAdapter());
    }
}
