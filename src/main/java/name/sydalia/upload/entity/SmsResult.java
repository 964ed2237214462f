/*
 * Maps an upload response that has a success flag, a string code, a message and a data block onto
 * AbsResult's accessors, and always names the server SM.MS.
 */
package name.sydalia.upload.entity;

public class SmsResult extends AbsResult {

    public boolean success;
    public String code;
    public String message;
    public String RequestId;
    public SmsDataBean data;

    @Override
    public boolean isSuccess() {
        return success;
    }

    @Override
    public int code() {
        // The code arrives as a string, so a non-numeric value such as "abc", or null, makes
        // parseInt throw, and -1 is returned instead.
        try {
            return Integer.parseInt(code);
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public String deleteUrl() {
        // deleteUrl and url read from data, so data must be non-null when they are called.
        return data.delete;
    }

    @Override
    public String msg() {
        return message;
    }

    @Override
    public String url() {
        return data.url;
    }

    @Override
    public String serverName() {
        return "SM.MS";
    }

    public static class SmsDataBean {
        public int file_id;
        public int width;
        public int height;
        public String filename;
        public String storename;
        public int size;
        public String path;
        public String hash;
        public String delete;
        public String url;
        public String page;
    }
}
