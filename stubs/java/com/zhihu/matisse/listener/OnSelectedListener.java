// stand-in for Matisse's OnSelectedListener (com.zhihu.matisse, not served by Maven Central)
package com.zhihu.matisse.listener;

import android.net.Uri;

import java.util.List;

/**
 * Told about the whole selection each time an image is checked or unchecked in the picker.
 */
public interface OnSelectedListener {
    void onSelected(List<Uri> uriList, List<String> pathList);
}
