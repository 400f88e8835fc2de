/*
 * Shows a grid of images bundled as assets, opens a detail screen when one is tapped, and offers a
 * long-press menu to set an image as wallpaper or share it. onCreate sizes the grid from the
 * display and hands the thumbnail size to GalleryAdapter, whose holders report taps through
 * openContentAt and build context menus in which the group id picks the action and the item id
 * carries the adapter position. onContextItemSelected saves that position in pendingPosition
 * before asking for storage write permission, so onRequestPermissionsResult can resume with
 * setAsWallpaper. Setting a wallpaper copies the asset into a public Pictures folder, finds or
 * inserts a MediaStore row and offers an attach-data chooser, with WallpaperManager.setStream as
 * the fallback. A receiver registered in onCreate and unregistered in onDestroy shows a success
 * toast when wallpaperPending is set.
 */
package com.mivorio.dev518376.app526581;

import android.Manifest;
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery72230 extends MivorioActivity implements OnPhotoClickListener {

    /**
     * Fixed once when the class loads; it gates the wallpaper menu entry, whether holders attach a
     * context menu listener, and both wallpaper paths.
     */
    private static boolean wallpaperAllowed = !DeviceCapabilities.isWallpaperDisabled();
    private static boolean shareAllowed = true;
    /**
     * Shared by all instances; isParentReachable asks it about the "material" parent.
     */
    private static MivorioActivity.ParentResolver parentResolver = new MivorioActivity.ParentResolver();
    GalleryAdapter adapter;
    /**
     * -1 means not resolved yet; onCreate fills it only in that case.
     */
    int adSlotId = -1;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;

    private int lastIndex = -1;
    /**
     * 1 selects a grid with spacing decoration; 0 or any other value selects a plain vertical
     * list.
     */
    private int layoutMode = 1;

    /**
     * Set to true just before WallpaperManager.setStream and cleared on failure or when the change
     * broadcast arrives, so the success toast appears only for changes started by this activity.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Non-static so it can read and clear the activity's wallpaperPending flag.
     */
    final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Set to 2 by the wallpaper action; the same code comes back in onRequestPermissionsResult.
     */
    int permissionRequestCode;
    /**
     * Keeps the adapter position across the asynchronous permission request, since the result
     * callback receives no position.
     */
    private int pendingPosition;

    private Uri copyAssetToGallery(int position, boolean isWallpaper) {
        String assetPath = getPhotoPath(position);

        Uri assetFile = null;
        // getPhotoPath returns "" for a blank array entry, and that leaves assetFile null so the
        // method returns null.
        if (assetPath != "") {
            assetFile = Uri.parse(assetPath);
        }
        if (assetFile == null) return null;

        String assetFileName = assetFile.getLastPathSegment();
        // Takes everything from the last dot, e.g. "photo.jpg" gives ".jpg".
        String extension = assetFileName.substring(assetFileName.lastIndexOf("."));
        String baseName = assetFileName;
        if (isWallpaper) {
            if ((assetFileName == null) || ("".equals(assetFileName))) {
                extension = ".jpg";
                baseName = "wallpaper";
            } else {
                extension = assetFileName.substring(assetFileName.lastIndexOf("."));
                baseName = "wallpaper";
            }
        } else {
            if ((assetFileName == null) || ("".equals(assetFileName))) {
                extension = ".jpg";
                baseName = "image";
            }
        }

        File folder;
        // API 8 and later use the public Pictures directory; older versions build the same path by
        // hand under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    File.separator + "Guitar Wallpapers");
        } else {
            folder = new File(Environment.getExternalStorageDirectory() +
                    File.separator + "Pictures" + File.separator + "Guitar Wallpapers");
        }

        // The folder must exist before copyStream opens a FileOutputStream inside it.
        if (!folder.exists()) folder.mkdirs();

        String newFileName = folder.getAbsolutePath();
        if (newFileName != null) {
            newFileName = uniqueFileName(newFileName, baseName, extension);
        }

        Uri wallpaperUri = null;
        if (newFileName != null) {
            wallpaperUri = Uri.parse(newFileName);
        }
        File wallpaperFile = null;
        if (wallpaperUri != null) {
            wallpaperFile = new File(wallpaperUri.getPath());
        }

        if (wallpaperFile != null) {

            try {
                // openFd reads the asset through a file descriptor, which AssetManager supports
                // only for assets stored uncompressed; otherwise it throws IOException and the
                // method returns null.
                copyStream(getResources().getAssets().openFd(assetPath), wallpaperFile);

                // Asks the media scanner to index the new file so it appears in other gallery
                // apps.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, wallpaperUri));
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        return wallpaperUri;
    }

    /**
     * Turns a file path into a MediaStore content Uri: it queries the images table for a row whose
     * DATA column equals the absolute path and appends that row's _ID. If there is no row and the
     * file exists, it inserts one holding only the path; if the file is gone it returns null.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        String filePath = file.getAbsolutePath();

        Cursor cr = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.ImageColumns._ID},
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[]{filePath}, null);

        // The cursor is closed on both the found and the not-found branch before anything is
        // returned.
        if (cr != null && cr.moveToFirst()) {
            int id = cr.getInt(cr.getColumnIndex(MediaStore.Images.ImageColumns._ID));
            cr.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if (cr != null) cr.close();
        if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATA, filePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            return null;
        }
    }

    private static String uniqueFileName(String rootFolder, String fileNamePrefix, String fileNameSuffix) {
        String uniqueName = fileNamePrefix + fileNameSuffix;
        File file = new File(rootFolder, uniqueName);
        int id = 0;
        while (file.exists()) {
            uniqueName = fileNamePrefix + (++id) + fileNameSuffix;
            file = new File(rootFolder, uniqueName);
        }
        return "file://" + rootFolder + File.separator + uniqueName;
    }

    /**
     * Copies in 8 KB chunks until read returns -1. IOExceptions are logged and rethrown to the
     * caller, and both streams are closed in finally, input first.
     */
    private static void copyStream(AssetFileDescriptor inputFile, File outputFile) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(inputFile.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(outputFile));
            int read;
            while ((read = input.read(buffer)) != -1)
                output.write(buffer, 0, read);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (input != null) input.close();
                if (output != null) output.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps an adapter position to "Gallery72230/gallery_0/<entry>" from the photo_files array, or
     * "" when the entry is blank. The position must lie inside that array, and it is the same
     * position the adapter used to index its own photo_index_files array.
     */
    private String getPhotoPath(int position) {
        String[] sourcePaths = getResources().getStringArray(R.array.Gallery72230_photo_files);

        String galleryPath = "";
        if (sourcePaths[position] != "") {
            galleryPath = "Gallery72230/gallery_0/" + sourcePaths[position];
        } else {
            galleryPath = "";
        }

        return galleryPath;
    }

    /**
     * On API 9 and later, or on tablets, delegates to the chooser path in setPictureAs; otherwise
     * it streams the asset straight into WallpaperManager.
     */
    @SuppressWarnings("deprecation")
    private void setAsWallpaper(int position) {
        if (wallpaperAllowed) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || ActivityHelper.isTablet()) {
                setPictureAs(position);
            } else {
                String wallpaperPath = getPhotoPath(position);
                if (wallpaperPath != "") {
                    try (InputStream wallpaperStream = getResources().getAssets().open(wallpaperPath)) {
                        // Set before setStream so that the ACTION_WALLPAPER_CHANGED broadcast
                        // caused by this call finds the flag already true.
                        wallpaperPending = true;
                        WallpaperManager.getInstance(this).setStream(wallpaperStream);

                        //Analytics
                        getActivityTitleForAnalytics();
                        Analytics.trackEvent("Photo", "Set as wallpaper", wallpaperPath);
                        Analytics.trackEvent("Photo", "Set as wallpaper");

                    } catch (IOException e) {
                        // On a read or set failure the flag is cleared, so a later unrelated
                        // wallpaper change shows no success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Copies the asset to shared storage, resolves a MediaStore Uri for it and offers an
     * ACTION_ATTACH_DATA chooser so the user can pick a wallpaper or other target app. A failed
     * copy shows the failure toast; a missing media Uri ends the method silently.
     */
    private void setPictureAs(int p) {
        if (wallpaperAllowed) {

            String wallpaperPath = getPhotoPath(p);
            if (wallpaperPath != "") {

                // wallpaperAllowed is always true at this point, so the copy is named with the
                // "wallpaper" base.
                Uri wallpaperUri = copyAssetToGallery(p, wallpaperAllowed);
                if (wallpaperUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }

                // The chooser receives the content Uri from MediaStore rather than the file path.
                Uri picUri = findOrInsertMediaUri(this, new File(wallpaperUri.getPath()));

                if (picUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(picUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Grants the receiving app access to the content Uri.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    //Analytics
                    getActivityTitleForAnalytics();
                    Analytics.trackEvent("Photo", "Set picture as", wallpaperPath);
                    Analytics.trackEvent("Photo", "Set picture as");

                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        if (ActivityHelper.shouldShowInterstitial()) {
                            ActivityHelper.showInterstitial(this);
                        } else {
                            try {
                                if (wallpaperPath != "") {
                                    try (InputStream wallpaperStream = getResources().getAssets().open(wallpaperPath)) {
                                        wallpaperPending = true;
                                        WallpaperManager.getInstance(this).setStream(wallpaperStream);

                                        //Analytics
                                        getActivityTitleForAnalytics();
                                        Analytics.trackEvent("Photo", "Set as wallpaper", wallpaperPath);
                                        Analytics.trackEvent("Photo", "Set as wallpaper");

                                    } catch (IOException e2) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e3) {
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Resolves the detail activity by name at run time and opens it with the tapped position under
     * "index_position". CLEAR_TOP reuses an existing instance in the task; if the class cannot be
     * found the tap does nothing.
     */
    @Override
    public final void openContentAt(int position) {

        try {
            Class<?> content = Class.forName("com.mivorio.dev518376.app526581.Gallery72230_Content");
            Intent intent = new Intent(this, content);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            Navigator.open(this, intent);
        } catch (ClassNotFoundException e) {
        }

    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery72230_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentResolver.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The item id holds the adapter position set in onCreateContextMenu, and the group id picks
     * the action: 1 sets a wallpaper, 3 shares, and 2 is consumed without doing anything. Position
     * -1 and unknown groups go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        int position = menuItem.getItemId();
        if (position != -1) {

            switch (menuItem.getGroupId()) {
                case 1: {

                    if (wallpaperAllowed) {
                        // Both fields are written before the permission check because a granted
                        // request is resumed later from onRequestPermissionsResult using only
                        // these values.
                        permissionRequestCode = 2;
                        pendingPosition = position;
                        int permissionCheck = ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);

                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            // Without a needed rationale the system dialog is shown at once;
                            // otherwise an explanation dialog is shown first, and only its OK
                            // button requests the permission.
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                            } else {
                                //Rationale needed
                                String message = getString(R.string.file_save_permission_request);

                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery72230.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                        }
                                    }
                                };

                                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this).setMessage(message);
                                builder.setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                            }
                        } else {
                            // The permission is already held, so the wallpaper is set immediately.
                            setAsWallpaper(position);
                        }
                    }
                    break;
                }

                case 2: {

                    break;
                }
                case 3: {

                    if (shareAllowed) {
                        Intent shareIntent = null;
                        if (shareAllowed) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String sharePath = getPhotoPath(position);
                            if (sharePath != "") {
                                // Builds a content Uri under the FileAssetProvider authority
                                // followed by the asset path, e.g.
                                // ".../FileAssetProvider/Gallery72230/gallery_0/photo.jpg". The
                                // MIME type stays image/jpeg whatever the extension is.
                                sharePath = "content://com.mivorio.dev518376.app526581.provider.FileAssetProvider/" + sharePath;
                                shareIntent.putExtra(
                                        Intent.EXTRA_STREAM,
                                        Uri.parse(sharePath));
                                shareIntent = Intent.createChooser(shareIntent,
                                        getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                }
                default:
                    return super.onContextItemSelected(menuItem);
            }

            // Every handled group reports the item as consumed.
            return true;
        }

        return super.onContextItemSelected(menuItem);
    }

    //Photo Index Gallery Content Loading
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This registration is matched by unregisterReceiver in onDestroy.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);

        if (adSlotId == -1) {
            adSlotId = ConfigResolver.resolve(this);
        }

        setToolbarTitle(R.string.Gallery72230_activity_title);

        int itemWidth = 0;
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager w = (WindowManager) getSystemService(WINDOW_SERVICE);
            int spanCount;
            final Display d = w.getDefaultDisplay();
            // Sizes the cells from the display. On 1080x1920: itemWidth = min(360, 640) = 360 and
            // 1080/360 = 3 columns exactly. On 1920x1080: itemWidth = min(640, 360) = 360,
            // 1920/360 = 5, but 5 < 5.33, so it rounds up to 6.
            itemWidth = Math.min(d.getWidth() / 3, d.getHeight() / 3);
            spanCount = d.getWidth() / itemWidth;
            // round the column count up when the width is not an exact multiple
            if (spanCount < (double) d.getWidth() / (double) itemWidth) {
                spanCount++;
            }

            // Recomputed so the columns fill the width, e.g. 1920/6 = 320 px per cell in the
            // landscape case.
            itemWidth = d.getWidth() / spanCount;

            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // The activity is passed as the click listener, so taps reach openContentAt.
            adapter = new GalleryAdapter(this, itemWidth, this);

            // The spacing decoration is added only in grid mode.
            if (layoutMode == 1)
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));

            recyclerView.setAdapter(adapter);
        }

        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // The banner is also shown again from onDelayedAdLoad.
        AdBanner.show(this, adLayout, AdConfig.AdPlacement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdBanner.show(this, adLayout, AdConfig.AdPlacement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The parameter shadows the field of the same name. Code 2 resumes the wallpaper action at the
     * stored pendingPosition only if the first result is granted; a denial or an empty result does
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int permissionRequestCode, String[] permissions, int[] grantResults) {
        switch (permissionRequestCode) {
            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(permissionRequestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Static nested adapter with one square thumbnail cell per entry of photo_index_files; the
     * cell size comes from the activity and stays fixed.
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private BitmapCache imageCache = null;
        private OnPhotoClickListener clickListener;
        private int thumbnailSize;
        Resources resources;

        String[] photoFiles;
        /**
         * This is a different array from the one getPhotoPath reads, and positions are shared
         * between the two.
         */
        int photoFilesResId = R.array.Gallery72230_photo_index_files;

        public GalleryAdapter(Context context, int size, OnPhotoClickListener clickListener) {

            inflater = LayoutInflater.from(context);

            imageCache = BitmapCache.getInstance(context);

            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesResId);

            thumbnailSize = size;
            this.clickListener = clickListener;

        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder,
                                           final int position) {

            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;

            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
                // Uses the same asset prefix as getPhotoPath, so the thumbnail and the copied file
                // come from the same folder.
                String photoPath = "Gallery72230/gallery_0/" + photoFiles[position];

                ImageLoadTask task = new ImageLoadTask(thumbnailHolder.thumbnail, photoPath);
                // The view is tagged with its path before the cache lookup; on a cache hit the
                // drawable is set at once and the tag is cleared, while on a miss the task is
                // handed to the cache and the tag stays.
                thumbnailHolder.thumbnail.setTag(photoPath);

                BitmapDrawable drawable = imageCache.getDrawable(photoPath, task);
                if (drawable != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(drawable);
                    thumbnailHolder.thumbnail.setTag(null);
                }

            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View thumbnailView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            // Every holder gets the same fixed size and listener.
            return new ThumbnailHolder(thumbnailView, thumbnailSize, clickListener);
        }

        /**
         * Binds one grid cell: a tap forwards the adapter position to the listener, and a long
         * press builds the action menu.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private OnPhotoClickListener listener;

            public ThumbnailHolder(View itemView, int size, OnPhotoClickListener clickListener) {
                super(itemView);
                this.listener = clickListener;
                itemView.setOnClickListener(this);

                // The menu listener is attached only when at least one action is allowed.
                if (wallpaperAllowed || shareAllowed) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces a square cell of size by size pixels.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {

                // Can be -1 when the holder is not bound; onContextItemSelected sends that id to
                // the superclass.
                int pos = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperAllowed) {
                    // Group ids 1 and 3 must match the cases in onContextItemSelected.
                    menu.add(1, pos, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareAllowed) {
                    menu.add(3, pos, 0, R.string.photo_context_menu_share);
                }
            }

            @Override
            public final void onClick(View view) {
                // The position is forwarded as is, including -1 for a holder that is no longer
                // bound.
                if (listener != null) {
                    int position = getAdapterPosition();
                    listener.openContentAt(position);
                }
            }
        }
    }

}
