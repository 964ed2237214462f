// stand-in for Matisse's ImageEngine (com.zhihu.matisse, not served by Maven Central): how the picker loads its thumbnails
package com.zhihu.matisse.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {
    void loadThumbnail(Context context, int resize, ImageView imageView, Uri uri);
}
