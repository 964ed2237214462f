// stand-in for Matisse's MatisseActivity (com.zhihu.matisse, not served by Maven Central): a grid of the device's images to choose from
package com.zhihu.matisse.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionSpec;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the images of MediaStore, and when it has none, the files of the public Pictures and DCIM
 * folders. A tap checks or unchecks an image; "使用" returns the checked ones.
 */
public class MatisseActivity extends AppCompatActivity {

    private final List<Uri> uris = new ArrayList<>();
    private final List<String> paths = new ArrayList<>();
    private final ArrayList<Uri> checkedUris = new ArrayList<>();
    private final ArrayList<String> checkedPaths = new ArrayList<>();
    private SelectionSpec spec;
    private Button apply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        spec = SelectionSpec.getInstance();
        loadImages();

        // This stub shows one flat grid of every found image, while Matisse groups media into
        // albums with a switcher between them.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setTitle("选择图片");
        if (spec.menuRes != 0) {
            toolbar.inflateMenu(spec.menuRes);
            toolbar.setOnMenuItemClickListener(item -> {
                if (spec.menuListener != null && spec.menuListener.onMenuItemClick(item.getItemId())) {
                    finish();
                    return true;
                }
                return false;
            });
        }
        root.addView(toolbar);

        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new ImageAdapter());
        grid.setOnItemClickListener((parent, view, position, id) -> toggle(position, view));
        root.addView(grid, new LinearLayout.LayoutParams(-1, 0, 1f));
        if (uris.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("没有找到图片");
            empty.setGravity(Gravity.CENTER);
            root.addView(empty, new LinearLayout.LayoutParams(-1, -2));
        }

        apply = new Button(this);
        apply.setEnabled(false);
        apply.setText("使用");
        // The result holds only the checked uris and paths; Matisse also shows an original-image
        // switch when originalEnable is set and reports it to the OnCheckedListener, which this
        // stub never does.
        apply.setOnClickListener(v -> {
            Intent result = new Intent();
            result.putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION, checkedUris);
            result.putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, checkedPaths);
            setResult(RESULT_OK, result);
            finish();
        });
        root.addView(apply);
        setContentView(root);
    }

    private void loadImages() {
        Uri content = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        // Matisse filters its MediaStore query by the chosen mime types and reads nothing else,
        // while this stub lists every image MediaStore has and walks Pictures and DCIM, two folder
        // levels deep, only when that finds none.
        try (Cursor cursor = getContentResolver().query(content, projection, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                uris.add(Uri.withAppendedPath(content, String.valueOf(cursor.getLong(0))));
                paths.add(cursor.getString(1));
            }
        } catch (RuntimeException e) {
            // no media provider: fall back to the folders below
        }
        if (!uris.isEmpty()) {
            return;
        }
        for (String type : new String[]{Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM}) {
            addFolder(Environment.getExternalStoragePublicDirectory(type), 2);
        }
    }

    private void addFolder(File dir, int depth) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File f : files) {
            if (f.isDirectory() && depth > 0) {
                addFolder(f, depth - 1);
            } else if (f.isFile() && MimeType.accepts(spec.mimeTypes, f.getName())) {
                uris.add(Uri.fromFile(f));
                paths.add(f.getAbsolutePath());
            }
        }
    }

    private void toggle(int position, View cell) {
        Uri uri = uris.get(position);
        int index = checkedUris.indexOf(uri);
        if (index >= 0) {
            checkedUris.remove(index);
            checkedPaths.remove(index);
        } else if (checkedUris.size() < spec.maxSelectable) {
            checkedUris.add(uri);
            checkedPaths.add(paths.get(position));
        }
        cell.setAlpha(checkedUris.contains(uri) ? 0.5f : 1f);
        apply.setEnabled(!checkedUris.isEmpty());
        apply.setText(checkedUris.isEmpty() ? "使用" : "使用(" + checkedUris.size() + ")");
        if (spec.onSelectedListener != null) {
            spec.onSelectedListener.onSelected(new ArrayList<>(checkedUris), new ArrayList<>(checkedPaths));
        }
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return uris.size();
        }

        @Override
        public Object getItem(int position) {
            return uris.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int size = spec.gridExpectedSize > 0 ? spec.gridExpectedSize : parent.getWidth() / 3;
            ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(MatisseActivity.this);
            image.setLayoutParams(new GridView.LayoutParams(-1, size > 0 ? size : 300));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setAlpha(checkedUris.contains(uris.get(position)) ? 0.5f : 1f);
            if (spec.imageEngine != null) {
                spec.imageEngine.loadThumbnail(MatisseActivity.this, size > 0 ? size : 300, image, uris.get(position));
            } else {
                image.setImageURI(uris.get(position));
            }
            return image;
        }
    }
}
