/*
 * Holds GitHub upload settings; hasConfig returns true only when token, username and repo are all
 * non-empty, and path and openCDN are not checked.
 */
package name.sydalia.upload.entity;

import android.text.TextUtils;

public class GithubConfig {
    public boolean openCDN = false;
    public String token;
    public String username;
    public String repo;
    public String path;

    public boolean hasConfig() {
        return !TextUtils.isEmpty(token)
                && !TextUtils.isEmpty(username)
                && !TextUtils.isEmpty(repo);
    }
}
