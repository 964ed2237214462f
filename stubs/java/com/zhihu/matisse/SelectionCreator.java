// stand-in for Matisse's SelectionCreator (com.zhihu.matisse, the maker's fork with a menu and an ActivityResultLauncher is not served by Maven Central)
package com.zhihu.matisse;

import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.listener.OnCheckedListener;
import com.zhihu.matisse.listener.OnSelectedListener;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.Set;

/**
 * Collects the picker's settings, then opens it with forResult.
 */
public final class SelectionCreator {

    /**
     * Told about a click on an item of the picker's menu; true when the item was handled, which
     * closes the picker.
     */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int itemId);
    }

    private final Matisse matisse;
    private final SelectionSpec spec;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        this.spec = SelectionSpec.reset();
        spec.mimeTypes = mimeTypes;
    }

    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        return this;
    }

    public SelectionCreator capture(boolean enable) {
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        spec.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator gridExpectedSize(int size) {
        spec.gridExpectedSize = size;
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    /**
     * A menu shown in the picker's bar; its clicks go to the listener.
     */
    public SelectionCreator setMenu(int menuRes, OnMenuItemClickListener listener) {
        spec.menuRes = menuRes;
        spec.menuListener = listener;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        spec.imageEngine = imageEngine;
        return this;
    }

    public SelectionCreator setOnSelectedListener(OnSelectedListener listener) {
        spec.onSelectedListener = listener;
        return this;
    }

    public SelectionCreator originalEnable(boolean enable) {
        spec.originalable = enable;
        return this;
    }

    public SelectionCreator maxOriginalSize(int size) {
        return this;
    }

    public SelectionCreator autoHideToolbarOnSingleTap(boolean enable) {
        return this;
    }

    public SelectionCreator setOnCheckedListener(OnCheckedListener listener) {
        spec.onCheckedListener = listener;
        return this;
    }

    /**
     * Opens the picker; the launcher gets RESULT_OK with the chosen images (see Matisse.obtainResult).
     */
    public void forResult(ActivityResultLauncher<Intent> launcher) {
        launcher.launch(new Intent(matisse.activity, MatisseActivity.class));
    }
}
