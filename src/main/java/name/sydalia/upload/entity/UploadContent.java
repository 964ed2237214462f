/*
 * Pairs a message with its content; both are set in the constructor and stay publicly writable.
 */
package name.sydalia.upload.entity;

public class UploadContent {

    public String message;
    public String content;

    public UploadContent(String message, String content) {
        this.message = message;
        this.content = content;
    }
}
