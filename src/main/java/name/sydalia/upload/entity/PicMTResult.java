/*
 * Holds an upload response made of a status flag, a message and nested file data with links, and
 * maps it onto the AbsResult accessors so callers read its success, code, message and link
 * uniformly.
 */
package name.sydalia.upload.entity;

public class PicMTResult extends AbsResult {

    public static class Links {
        public String thumbnail_url;
        public String url;
        public String bbcode;
        public String html;
        public String markdown;
        public String markdown_with_link;
    }

    public static class Data {
        public int id;
        public String md5;
        public String sha1;
        public double size;
        public String pathname;
        public String origin_name;
        public Links links;
        public String mimetype;
    }

    public boolean status;
    public String message;
    public Data data;

    @Override
    public int code() {
        // Only two codes come out: a true status gives 200 and a false one gives 500.
        return status ? 200 : 500;
    }

    @Override
    public boolean isSuccess() {
        return this.status;
    }

    @Override
    public String msg() {
        // A null message becomes an empty string.
        return message == null ? "" : message;
    }

    @Override
    public String url() {
        // Any null along data, links or url yields an empty string instead of null.
        if (data != null) {
            Links links = data.links;
            if (links != null) {
                String url = links.url;
                if (url != null) {
                    return url;
                }
            }
        }
        return "";
    }

    @Override
    public String deleteUrl() {
        return "";
    }

    @Override
    public String serverName() {
        return "binmt";
    }
}
