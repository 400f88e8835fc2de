/*
 * Serves the app's bundled assets through a content provider, using the URI path without its
 * leading slash as the asset name. The two asset-open methods return a descriptor from the
 * AssetManager set up in onCreate and turn any IOException into a FileNotFoundException with a
 * localized message. query returns one row with the last path segment as name and data, a fixed
 * JPEG MIME type, and the length when it could be read. Insert, update and delete change nothing.
 */
package com.mivorio.dev518376.app526581;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private static String buildErrorMessage(Uri uri) {
        // Reads the string through the application context because this static helper has no
        // provider instance; the URI fills the message's format argument.
        return MivorioApplication.getAppContext().getString(R.string.unable_to_open_file, uri);
    }

    /**
     * Set in onCreate; openAssetFile, openTypedAssetFile and query read it, so they rely on
     * onCreate having run.
     */
    private AssetManager assets;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // For a URI whose path is /img/a.jpg, substring(1) gives img/a.jpg, the relative name
        // AssetManager expects.
        String location = uri.getPath().substring(1);

        if (location == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try {
            return assets.openFd(location);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String location = uri.getPath().substring(1);

        if (location == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try {
            return assets.openFd(location);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String location = uri.getPath().substring(1);
        long assetSize = 0;

        if (location != null) {
            AssetFileDescriptor f = null;

            try {
                f = assets.openFd(location);
                if (f != null) {
                    assetSize = f.getLength();
                    // The descriptor is opened only to read the length and is closed at once.
                    f.close();
                }
            } catch (IOException e) {
                // size stays unknown
            }
        }

        // The size column is only reported when the asset length is known
        String[] columns = assetSize == 0
                ? new String[]{OpenableColumns.DISPLAY_NAME, "mime_type", "_data"}
                : new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, "mime_type", "_data"};

        MatrixCursor m = new MatrixCursor(columns);
        
        // Each row must line up with the chosen columns: for a length of 1024 the row is name,
        // 1024, image/jpeg, name.
        m.addRow(assetSize == 0
                ? new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()}
                : new Object[]{uri.getLastPathSegment(), assetSize, "image/jpeg", uri.getLastPathSegment()});

        return m;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

}
