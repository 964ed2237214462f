/*
 * Assembles GitHub request headers: an Authorization value of the form "token " plus the token, a
 * JSON content type, and a fixed user agent.
 */
package name.sydalia.upload.center;

import java.util.HashMap;
import java.util.Map;

public class GithubUplaod {

    public void uplaod(String user, String repo, String token) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "token " + token);
        headers.put("Content-type", "application/json");
        headers.put("User-Agent", "Github File Uploader App");
    }
}
