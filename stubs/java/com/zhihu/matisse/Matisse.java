// stand-in for Matisse (com.zhihu.matisse, the maker's fork is not served by Maven Central): the album picker's entry and its result
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {

    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

    final Activity activity;
    final Fragment fragment;

    private Matisse(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity, null);
    }

    public static Matisse from(Fragment fragment) {
        return new Matisse(fragment.getActivity(), fragment);
    }

    /**
     * The uris of the chosen images, in the order they were chosen.
     */
    public static List<Uri> obtainResult(Intent data) {
        ArrayList<Uri> list = data.getParcelableArrayListExtra(EXTRA_RESULT_SELECTION);
        return list != null ? list : new ArrayList<>();
    }

    /**
     * The file paths of the chosen images, at the same indexes as obtainResult.
     */
    public static List<String> obtainPathResult(Intent data) {
        ArrayList<String> list = data.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH);
        return list != null ? list : new ArrayList<>();
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(this, mimeTypes);
    }
}
