/*
 * Shows a swipeable gallery of bundled asset photos, one PhotoViewerFragment per entry of the
 * photo-files string array, and lets the user share the current photo or set it as wallpaper. The
 * pager adapter builds each page from parallel files, titles and captions arrays. It also keeps
 * weak references so the activity can push caption visibility to pages that are still alive.
 * Wallpaper actions first pass a storage-permission check. They then either stream the asset
 * straight into WallpaperManager, or copy it to public Pictures storage, register it with
 * MediaStore and offer an ATTACH_DATA chooser. Sharing copies the asset into the app's files
 * directory and hands it out through a FileProvider Uri.
 */
package com.mivorio.dev518376.app526581;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery72230_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    Gallery72230_Content.PhotoPagerAdapter pageAdapter;
    PhotoViewPager pager;
    /**
     * When true, onCreate jumps the pager to the "index_position" extra of the launching intent.
     */
    private boolean restoreIndexEnabled = true;
    /**
     * Read once at construction; it gates the wallpaper menu item, the wallpaper context item and
     * both wallpaper paths.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
    private boolean shareEnabled = true;
    /**
     * While false, onCreateOptionsMenu removes the captions toggle, so captions keep their
     * starting state unless a saved state says otherwise.
     */
    private boolean captionsDefault = false;
    /**
     * Saved and restored under the "CaptionState" key; pages built later by getItem take this
     * value.
     */
    private boolean captionsVisible = captionsDefault;
    /**
     * Created in onCreate and handed to every page fragment, so all pages share one cache.
     */
    private BitmapCache imageCache = null;
    private static MivorioActivity.ParentResolver parentChecker = new MivorioActivity.ParentResolver();
    /**
     * Set to 2 in checkStoragePermission; onRequestPermissionsResult matches on the literal 2, so
     * the two values must stay equal.
     */
    private int permissionRequestCode;

    /**
     * Inner, non-static class so it can read and clear the activity's wallpaperPending flag.
     */
    final class WallpaperChangedReceiver extends BroadcastReceiver {
        private WallpaperChangedReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // The toast appears only after a direct WallpaperManager set made by this activity.
            // Changes from elsewhere, or made through the ATTACH_DATA chooser, leave the flag
            // false and stay silent.
            if(Gallery72230_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery72230_Content.this.wallpaperPending = false;
            }

        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new Gallery72230_Content.WallpaperChangedReceiver();
    private boolean wallpaperPending = false;
    int pendingIndex = -1;

    public Gallery72230_Content() {
    }

    private Uri saveImage(int position, boolean asWallpaper) {
        String assetPath = this.getPhotoPath(position);
        File targetFile = null;
        if(assetPath != "") {
            Uri uri;
            if((uri = Uri.parse(assetPath)) != null) {
                String baseName = uri.getLastPathSegment();
                // The extension keeps its dot, so "sunset.png" gives ".png".
                String extension = baseName.substring(baseName.lastIndexOf("."));
                if(asWallpaper) {
                    if(baseName != null && !"".equals(baseName)) {
                        extension = baseName.substring(baseName.lastIndexOf("."));
                        baseName = "wallpaper";
                    } else {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    }
                } else if(baseName == null || "".equals(baseName)) {
                    baseName = "image";
                    extension = ".jpg";
                }

                File directory;
                // FROYO and later ask the platform for the public Pictures directory; older
                // releases build the same path under the external storage root by hand.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Guitar Wallpapers");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Guitar Wallpapers");
                }

                // If the folder cannot be created, opening the target file in copyAssetToFile
                // throws, and this method returns null.
                if(!directory.exists()) {
                    directory.mkdirs();
                }

                String fileUrl;
                if((fileUrl = directory.getAbsolutePath()) != null) {
                    fileUrl = uniqueFileUrl(fileUrl, baseName, extension);
                }

                if(fileUrl != null && (uri = Uri.parse(fileUrl)) != null) {
                    targetFile = new File(uri.getPath());
                } else {
                    uri = null;
                }

                if(targetFile != null) {
                    try {
                        // AssetManager.openFd can open only assets stored uncompressed in the
                        // package; for others it throws, and this method returns null.
                        copyAssetToFile(this.getResources().getAssets().openFd(assetPath), targetFile);
                        // Asks the media scanner to index the new file so gallery apps can list
                        // it.
                        this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
                    } catch (IOException exception) {
                        exception.printStackTrace();
                        return null;
                    }
                }

                return uri;
            }
        }

        return null;
    }

    // Returns the existing MediaStore entry for the file, or inserts a new one if the file exists.
    private static Uri insertImageIntoMediaStore(Context context, File file) {
        String absolutePath = file.getAbsolutePath();
        // Looks for an existing row whose _data column equals the absolute path, fetching only its
        // _id.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
        if(cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            cursor.close();
            // Appends the row id to the images collection Uri; id 42 gives the collection Uri
            // followed by /42.
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }

        if(cursor != null) {
            cursor.close();
        }

        // A row is inserted only for a file on disk; otherwise the result is null, and
        // setPictureAs then does nothing further.
        if(file.exists()) {
            ContentValues values = new ContentValues();
            values.put("_data", absolutePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        return null;
    }

    private static String uniqueFileUrl(String directory, String baseName, String extension) {
        String fileName = baseName + extension;
        int counter = 0;

        for(File file = new File(directory, fileName); file.exists(); file = new File(directory, fileName)) {
            ++counter;
            fileName = baseName + counter + extension;
        }

        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Both wallpaper entry points come through here. If WRITE_EXTERNAL_STORAGE is already granted
     * the wallpaper is set at once; otherwise the grant result arrives in
     * onRequestPermissionsResult under code 2.
     */
    private void checkStoragePermission() {
        this.permissionRequestCode = 2;
        if(android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            // A rationale is shown when the system reports that the user has declined before; the
            // request is only made if the user then confirms.
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                this.showRationaleDialog(this.getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Any button other than the positive one drops the request.
                        if(which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery72230_Content.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Gallery72230_Content.this.permissionRequestCode);
                        }

                    }
                });
            } else {
                // Uses the literal 2, the same value stored in permissionRequestCode above.
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
            }
        } else {
            // Acts on whichever page is current when the check runs.
            this.setWallpaper(this.pager.getCurrentItem());
        }

    }

    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery72230_activity_title);
    }

    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        this.setToolbarTitle(R.string.Gallery72230_activity_title);
        // On recreation a missing key yields true; on a fresh start captions follow
        // captionsDefault.
        this.captionsVisible = savedState != null?savedState.getBoolean("CaptionState", true):this.captionsDefault;
        this.imageCache = BitmapCache.create(this);
        IntentFilter filter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        // Must stay paired with the unregisterReceiver in onDestroy, since unregistering a
        // receiver that was never registered throws.
        this.registerReceiver(this.wallpaperReceiver, filter);
        this.pageAdapter = new Gallery72230_Content.PhotoPagerAdapter(this.getSupportFragmentManager());
        this.pager = (PhotoViewPager)this.findViewById(R.id.pager);
        // A 16dp gap between pages, converted to pixels. At density 2.0 this is 32 px.
        this.pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, this.getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.pageAdapter);
        // The listener keeps caption state in step as pages scroll and settle.
        this.pager.setOnPageChangeListener(this);
        if(this.restoreIndexEnabled) {
            Bundle extras;
            // The extra is -1 when absent; setCurrentItem with false jumps to the page without
            // animating.
            int startIndex = (extras = this.getIntent().getExtras()) != null?extras.getInt("index_position", -1):-1;
            if(startIndex != -1) {
                this.pager.setCurrentItem(startIndex, false);
            }
        }

        // The same banner call runs again in onDelayedAdLoad.
        AdBanner.show(this, (LinearLayout)this.findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if(menu != null) {
            // Removing the item leaves the captions branch of onOptionsItemSelected reachable only
            // when captionsDefault is true.
            if(!this.captionsDefault) {
                menu.removeItem(R.id.captions);
            }

            if(!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        MenuItem shareItem;
        // Share is added in code rather than from the menu resource, so it follows shareEnabled.
        if(this.shareEnabled && (shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share)) != null) {
            // SHOW_AS_ACTION_ALWAYS keeps share on the toolbar.
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            if(shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.captions:
                // The current page animates the change; every other live page switches without
                // animation.
                this.captionsVisible = !this.captionsVisible;
                int currentItem = this.pager.getCurrentItem();
                this.setCaptionVisible(currentItem, this.captionsVisible, true);

                // Only fragments still held by weak references are updated. Pages created later
                // read captionsVisible in getItem.
                for(int index = 0; index < this.pageAdapter.getCount(); ++index) {
                    Fragment fragment = null;
                    WeakReference<Fragment> reference = this.pageAdapter.fragmentRefs.get(index);
                    if(reference != null) {
                        fragment = reference.get();
                    }

                    PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
                    if(index != currentItem && photoFragment != null) {
                        photoFragment.setCaptionVisible(this.captionsVisible, false);
                    }
                }

                return true;
            case R.id.set_as_wallpaper:
                // The wallpaper is set once storage permission is confirmed.
                this.checkStoragePermission();
                return true;
            case R.id.share:
                // Null when sharing is off or the copy failed; a failed copy has already shown a
                // toast.
                Intent chooser = this.createShareChooser(this.pager.getCurrentItem());
                if(chooser != null) {
                    this.startActivity(chooser);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
        // During a drag both visible pages, position and position+1, get the current caption
        // state. setCaptionVisible ignores position+1 past the last page.
        this.setCaptionVisible(position, this.captionsVisible, false);
        this.setCaptionVisible(position + 1, this.captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        this.pager.pageListener = null;
        this.setCaptionVisible(position, this.captionsVisible, false);
    }

    private void setCaptionVisible(int position, boolean visible, boolean animate) {
        // Restricts position to the range [0, getCount()).
        if(position >= 0 && position < this.pageAdapter.getCount()) {
            PhotoViewerFragment fragment;
            // instantiateItem returns the page's existing fragment if the adapter holds one, or
            // creates one through getItem. Either way the adapter records it in fragmentRefs.
            if((fragment = (PhotoViewerFragment)this.pageAdapter.instantiateItem(this.pager, position)) != null) {
                fragment.setCaptionVisible(visible, animate);
            }
        }

    }

    /**
     * Streams the descriptor's content into file in 8 KB chunks. Both streams are closed in
     * finally, input first, and an error while closing propagates to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor descriptor, File file) throws IOException {
        InputStream input = null;
        OutputStream output = null;

        try {
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(descriptor.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(file));

            int read;
            while((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
        } catch (IOException exception) {
            exception.printStackTrace();
            // Rethrown so saveImage can return null after logging.
            throw exception;
        } finally {
            try {
                if(input != null) {
                    input.close();
                }

                if(output != null) {
                    output.close();
                }
            } catch (IOException closeException) {
                closeException.printStackTrace();
                throw closeException;
            }

        }

    }

    /**
     * One listener serves both buttons and tells them apart by the which argument.
     */
    private void showRationaleDialog(String message, DialogInterface.OnClickListener listener) {
        (new android.app.AlertDialog.Builder(this)).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
    }

    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    // Copies the photo into the app's files directory and wraps it in a send intent.
    private Intent createShareIntent(int position) {
        if(this.shareEnabled) {
            Intent intent;
            (intent = new Intent("android.intent.action.SEND")).setType("image/*");
            String assetPath = this.getPhotoPath(position);
            if(assetPath != "") {
                // The name is the current millisecond count plus the asset's extension, so each
                // share writes a new file.
                String fileName = System.currentTimeMillis() + assetPath.substring(assetPath.lastIndexOf("."));
                File file = new File(this.getFilesDir(), fileName);
                // try-with-resources closes both streams on success and on failure.
                try (InputStream input = this.getAssets().open(assetPath); FileOutputStream output = new FileOutputStream(file)) {
                    byte[] buffer = new byte[1024];

                    while(true) {
                        int read = input.read(buffer, 0, 1024);
                        // read returns -1 at end of stream; any value of 0 or less ends the copy.
                        if(read <= 0) {
                            break;
                        }

                        output.write(buffer, 0, read);
                    }

                    // The authority is the package name plus ".provider" and has to match a
                    // FileProvider declared for this app.
                    Uri uri = FileProviderWrapper.getUriForFile(this.getApplicationContext(), this.getPackageName() + ".provider", file);
                    // The receiving app may read the stream Uri.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    return intent;
                } catch (Exception exception) {
                    Toast.makeText(this, this.getString(R.string.unable_to_open_file, assetPath), Toast.LENGTH_LONG).show();
                    return null;
                }
            }
        }

        return null;
    }

    /**
     * Wraps the share intent in a titled chooser; a null intent gives a null result.
     */
    private Intent createShareChooser(int position) {
        if(this.shareEnabled) {
            Intent intent;
            if((intent = this.createShareIntent(position)) != null) {
                return Intent.createChooser(intent, this.getString(R.string.share_using));
            }
        }

        return null;
    }

    private String getPhotoPath(int position) {
        Resources resources = this.getResources();
        String[] files;
        // Maps a pager position to its asset path under Gallery72230/gallery_0/; position 0 with
        // files[0] = "a.jpg" gives "Gallery72230/gallery_0/a.jpg". Out-of-range positions and
        // empty entries give "", which callers treat as no photo.
        return position >= 0 && position < (files = resources.getStringArray(R.array.Gallery72230_photo_files)).length && files[position] != ""?"Gallery72230/gallery_0/" + files[position]:"";
    }

    private void setWallpaper(int position) {
        if(this.wallpaperEnabled) {
            // The asset is streamed directly into WallpaperManager only below GINGERBREAD on
            // non-tablets; every other device goes through setPictureAs.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !ActivityHelper.isTablet()) {
                String assetPath = this.getPhotoPath(position);
                if(assetPath != "") {
                    try (InputStream input = this.getResources().getAssets().open(assetPath)) {
                        // Set before setStream so the WALLPAPER_CHANGED receiver shows the success
                        // toast. It is reset if setting the wallpaper fails.
                        this.wallpaperPending = true;
                        WallpaperManager.getInstance(this).setStream(input);
                        this.getActivityTitleForAnalytics();
                        Analytics.trackEvent("Photo", "Set as wallpaper", assetPath);
                        Analytics.trackEvent("Photo", "Set as wallpaper");
                    } catch (IOException exception) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                this.setPictureAs(position);
            }
        }

    }

    private void setPictureAs(int position) {
        if(this.wallpaperEnabled) {
            String assetPath = this.getPhotoPath(position);
            if(assetPath != "") {
                // wallpaperEnabled is true on this path, so the copy is saved under the wallpaper
                // name.
                Uri savedUri = this.saveImage(position, this.wallpaperEnabled);
                if(savedUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                Uri mediaUri;
                // The file is passed on as a MediaStore content Uri, which the chooser target can
                // be granted access to, rather than as the file Uri.
                if((mediaUri = insertImageIntoMediaStore(this, new File(savedUri.getPath()))) != null) {
                    Intent intent;
                    (intent = new Intent("android.intent.action.ATTACH_DATA")).setDataAndType(mediaUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chooser start as its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.getActivityTitleForAnalytics();
                    Analytics.trackEvent("Photo", "Set picture as", assetPath);
                    Analytics.trackEvent("Photo", "Set picture as");

                    try {
                        this.startActivity(intent);
                    } catch (ActivityNotFoundException notFound) {
                        // When an interstitial is due it is shown instead, and no wallpaper is
                        // set.
                        if(ActivityHelper.shouldShowInterstitial()) {
                            ActivityHelper.showInterstitial(this);
                            return;
                        }

                        // No app handles the chooser, so set the wallpaper directly.
                        try {
                            if(assetPath != "") {
                                try (InputStream input = this.getResources().getAssets().open(assetPath)) {
                                    // As in setWallpaper, the flag lets the WALLPAPER_CHANGED
                                    // receiver show the success toast.
                                    this.wallpaperPending = true;
                                    WallpaperManager.getInstance(this).setStream(input);
                                    this.getActivityTitleForAnalytics();
                                    Analytics.trackEvent("Photo", "Set as wallpaper", assetPath);
                                    Analytics.trackEvent("Photo", "Set as wallpaper");
                                } catch (IOException exception) {
                                    this.wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException exception) {
                            return;
                        }
                    }
                }
            }
        }

    }

    public boolean onContextItemSelected(MenuItem item) {
        int currentItem = this.pager.getCurrentItem();
        // Actions apply to the pager's current page.
        if(currentItem != -1) {
            // Group ids match those added in onCreateContextMenu: 1 sets the wallpaper and 3
            // shares. Group 2 is consumed with no action.
            switch(item.getGroupId()) {
                case 1:
                    if(this.wallpaperEnabled) {
                        this.checkStoragePermission();
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if(this.shareEnabled) {
                        Intent intent = this.createShareChooser(currentItem);
                        if(intent != null) {
                            this.startActivity(intent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }

            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    protected boolean isDetailActivity() {
        return true;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdBanner.show(this, (LinearLayout)this.findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    public void onPause() {
        super.onPause();
    }

    protected void onRestoreInstanceState(Bundle savedState) {
        if(savedState != null) {
            // Reads the same key that onSaveInstanceState writes; a missing key yields true.
            this.captionsVisible = savedState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedState);
    }

    public void onResume() {
        super.onResume();
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(outState != null) {
            outState.putBoolean("CaptionState", this.captionsVisible);
        }

    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    protected int getDetailOverridesResId() {
        int resId;
        // Swaps each of the two unpinned detail styles for its pinned counterpart and returns any
        // other style unchanged.
        return (resId = super.getDetailOverridesResId()) == R.style.DetailOverrides_UnpinnedWithBackgroundImage?R.style.DetailOverrides_PinnedWithBackgroundImage:(resId == R.style.DetailOverrides_UnpinnedNoImage?R.style.DetailOverrides_PinnedNoImage:resId);
    }

    /**
     * Only code 2 is handled here. An empty grantResults, as from a cancelled request, does
     * nothing.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == 2) {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Runs against the page that is current when the result arrives, which may differ
                // from the page where the request started.
                this.setWallpaper(this.pager.getCurrentItem());
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if(this.wallpaperEnabled) {
            // Items are told apart only by group id (1 wallpaper, 3 share); all item ids are 0.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if(this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }

    }

    protected void setContentView() {
        this.setContentView(R.layout.photo_main);
    }

    /**
     * Pages are built from the photo arrays. fragmentRefs maps each position to a weak reference
     * to its latest fragment, so the activity can reach live pages without keeping destroyed ones
     * in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        public final int getCount() {
            // Reloads the array on each call; the page count equals the number of file entries.
            return Gallery72230_Content.this.getResources().getStringArray(R.array.Gallery72230_photo_files).length;
        }

        public final Fragment getItem(int position) {
            Resources resources;
            if((resources = Gallery72230_Content.this.getResources()) != null) {
                String[] files = resources.getStringArray(R.array.Gallery72230_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery72230_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery72230_photo_captions);
                // titles and captions are indexed by the same position as files, so each needs at
                // least as many entries as files.
                if(files != null && titles != null && captions != null) {
                    String path = "Gallery72230/gallery_0/" + files[position];
                    String title = titles[position];
                    return PhotoViewerFragment.newInstance(path, title, captions[position], Gallery72230_Content.this.captionsVisible, Gallery72230_Content.this.imageCache);
                }
            }

            return null;
        }

        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> reference;
            // Clears the reference but keeps the map entry; later lookups then get null from
            // get().
            if((reference = this.fragmentRefs.get(position)) != null) {
                reference.clear();
            }

        }

        public final Object instantiateItem(ViewGroup container, int position) {
            Object item;
            if((item = super.instantiateItem(container, position)) != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)item;
                WeakReference<Fragment> reference;
                // Clears any earlier reference for this position before storing the new one.
                if((reference = this.fragmentRefs.get(position)) != null) {
                    reference.clear();
                }

                this.fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }

            return item;
        }
    }
}
