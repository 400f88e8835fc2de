/*
 * A callback that receives the adapter position of the tapped grid photo.
 */
package com.mivorio.dev518376.app526581;

/**
 * Told which photo of the grid was tapped.
 */
public interface OnPhotoClickListener {
    void openContentAt(int position);
}
