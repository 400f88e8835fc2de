/*
 * newInstance stores the page's asset path, title, caption and caption visibility in the arguments
 * and hands over a cache. onCreateView tags the photo with its path and asks the cache for it,
 * which starts an ImageLoadTask on a miss. That task sets the image later only while the tag still
 * matches. setCaptionVisible writes the new state into the arguments, so a recreated view restores
 * it, and it changes the view only once the view exists.
 */
package com.mivorio.dev518376.app526581;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ASSET_PATH = "assetPath";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTION_VISIBLE = "captionVisible";

    /**
     * A plain field that does not survive recreation, so onCreateView falls back to the shared
     * instance when it is null.
     */
    private BitmapCache cache;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionVisible, BitmapCache cache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ASSET_PATH, assetPath);
        arguments.putString(TITLE, title);
        arguments.putString(CAPTION, caption);
        arguments.putBoolean(CAPTION_VISIBLE, captionVisible);
        fragment.setArguments(arguments);
        fragment.cache = cache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        Bundle arguments = getArguments();
        String assetPath = arguments.getString(ASSET_PATH);
        if (cache == null) {
            // a page restored by the pager after a restart
            cache = BitmapCache.getInstance(inflater.getContext());
        }

        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // The tag must be set before the load starts, because ImageLoadTask compares it with the
        // path before showing its result.
        photo.setTag(assetPath);
        BitmapDrawable drawable = cache.getDrawable(assetPath, new ImageLoadTask(photo, assetPath));
        // On a miss the photo stays empty until the task sets it.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
        }
        // A long press on the photo opens the host activity's context menu, which offers the
        // wallpaper and share items.
        registerForContextMenu(photo);

        ((TextView) view.findViewById(R.id.title)).setText(arguments.getString(TITLE));
        captionView = (TextView) view.findViewById(R.id.caption);
        captionView.setText(arguments.getString(CAPTION));
        // Applied without animation, so a new or restored page shows its state at once.
        setCaptionVisible(arguments.getBoolean(CAPTION_VISIBLE), false);
        return view;
    }

    /**
     * Shows or hides the caption, fading it when animate is true.
     */
    public void setCaptionVisible(final boolean visible, boolean animate) {
        // Written even before a view exists, so a later onCreateView applies the latest state.
        getArguments().putBoolean(CAPTION_VISIBLE, visible);
        // captionView is null until onCreateView has run.
        if (captionView == null) return;
        // Cancelling a running fade keeps its end action from running, so that action cannot
        // override the visibility set by this call.
        captionView.animate().cancel();
        if (animate) {
            // The caption is made visible first so that a fade-in can be seen. After a fade-out,
            // the end action sets GONE.
            captionView.setVisibility(View.VISIBLE);
            captionView.animate().alpha(visible ? 1f : 0f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            captionView.setAlpha(visible ? 1f : 0f);
            captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
