/*
 * Field names follow the shape of a GitHub file commit reply: content describes the stored file
 * and its links, and commit describes the commit that wrote it, with its author, committer, tree,
 * verification and parents.
 */
package name.sydalia.upload.entity;

import java.util.List;

public class UploadResult {

    public ContentBean content;
    public CommitBean commit;

    public static class ContentBean {
        public String name;
        public String path;
        public String sha;
        public int size;
        public String url;
        public String html_url;
        public String git_url;
        /**
         * This is distinct from url and html_url, and is kept as its own field.
         */
        public String download_url;
        public String type;
        /**
         * Groups the self, git and html addresses of the same content entry.
         */
        public LinksBean _links;

        public static class LinksBean {
            public String self;
            public String git;
            public String html;
        }
    }

    public static class CommitBean {
        public String sha;
        public String node_id;
        public String url;
        public String html_url;
        public AuthorBean author;
        /**
         * Committer has the same three fields as author but is a separate class, so each is filled
         * on its own.
         */
        public CommitterBean committer;
        public TreeBean tree;
        public String message;
        public VerificationBean verification;
        /**
         * A list, because a commit may have several parents, or none.
         */
        public List<ParentsBean> parents;

        public static class AuthorBean {
            public String name;
            public String email;
            public String date;
        }

        public static class CommitterBean {
            public String name;
            public String email;
            public String date;
        }

        public static class TreeBean {
            public String sha;
            public String url;
        }

        public static class VerificationBean {
            public boolean verified;
            public String reason;
            /**
             * Typed as Object, so these hold any value, null included, without a fixed type.
             */
            public Object signature;
            public Object payload;
        }

        public static class ParentsBean {
            public String sha;
            public String url;
            public String html_url;
        }
    }
}
