/*
 * Subclasses supply the accessors, and getResult reads each of them once and copies it into a new
 * CommonResult.
 */
package name.sydalia.upload.entity;

/**
 * 图床上传接口返回值的基类：各图床的结果实体由 Gson 解析后，统一转成 CommonResult
 */
public abstract class AbsResult {

    public abstract int code();

    public abstract boolean isSuccess();

    public abstract String msg();

    public abstract String url();

    public abstract String deleteUrl();

    public abstract String serverName();

    /**
     * 图片在图床上的标识，默认没有
     */
    public String fileId() {
        return "";
    }

    /**
     * 转换成通用的上传结果，picServer 由上传器填写
     */
    public CommonResult getResult() {
        CommonResult result = new CommonResult();
        result.setFileId(fileId());
        result.setUrl(url());
        String deleteUrl = deleteUrl();
        // A null deleteUrl becomes an empty string, so callers never get null in that field; url
        // and msg are copied as returned.
        result.setDeleteUrl(deleteUrl == null ? "" : deleteUrl);
        result.setCode(code());
        result.setMsg(msg());
        result.setServerName(serverName());
        return result;
    }
}
