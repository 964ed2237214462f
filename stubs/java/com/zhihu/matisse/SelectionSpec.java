// stand-in for Matisse's SelectionSpec (com.zhihu.matisse, not served by Maven Central): the settings of the picker being opened
package com.zhihu.matisse;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.listener.OnCheckedListener;
import com.zhihu.matisse.listener.OnSelectedListener;

import java.util.Set;

/**
 * One picker is open at a time, so its settings live here while it runs, as in Matisse.
 */
public final class SelectionSpec {

    private static SelectionSpec current = new SelectionSpec();

    public Set<MimeType> mimeTypes = MimeType.ofImage();
    public int maxSelectable = 1;
    public int gridExpectedSize = 0;
    public boolean originalable = false;
    public int menuRes = 0;
    public SelectionCreator.OnMenuItemClickListener menuListener;
    public ImageEngine imageEngine;
    public OnSelectedListener onSelectedListener;
    public OnCheckedListener onCheckedListener;

    static SelectionSpec reset() {
        current = new SelectionSpec();
        return current;
    }

    public static SelectionSpec getInstance() {
        return current;
    }
}
