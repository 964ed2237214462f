/*
 * Abstract callback that receives upload progress as a percent with the total size, a success
 * result or an error.
 */
package name.sydalia.upload;

import name.sydalia.upload.entity.CommonResult;
import name.sydalia.upload.entity.PicUploadError;

public abstract class UploadListener {

    public abstract void onProgress(int percent, long totalSize);

    public abstract void onSuccess(CommonResult result);

    public abstract void onError(PicUploadError error);
}
