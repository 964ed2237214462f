// stand-in for Matisse's MimeType (com.zhihu.matisse, the maker's fork is not served by Maven Central): the image types
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/x-ms-bmp"),
    WEBP("image/webp");

    private final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP);
    }

    /**
     * Whether a file name ends with one of the given types' extensions.
     */
    public static boolean accepts(Set<MimeType> types, String name) {
        String lower = name.toLowerCase();
        for (MimeType type : types) {
            String ext = type == JPEG ? ".jpg" : type == BMP ? ".bmp" : "." + type.mimeTypeName.substring(6);
            if (lower.endsWith(ext) || (type == JPEG && lower.endsWith(".jpeg"))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return mimeTypeName;
    }
}
