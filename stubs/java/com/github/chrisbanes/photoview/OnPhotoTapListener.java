// Stands in for OnPhotoTapListener of PhotoView (com.github.chrisbanes:PhotoView), which Maven Central does not serve.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

/**
 * Told of a tap on the shown picture: x and y are the tap's place as a share (0 to 1) of the
 * picture's width and height.
 */
public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
