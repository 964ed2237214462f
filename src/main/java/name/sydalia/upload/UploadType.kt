package name.sydalia.upload

/**
 * Test marks the upload made when checking a server configuration.
 */
enum class UploadType {
    // 相册上传
    Album,
    // 拍照上传
    Camera,
    // 网页图片上传
    WebPage,
    // 系统分享上传单张
    SystemShare,
    // 系统分享上传多张
    SystemShareMultiple,
    // 链接上传
    Link,
    // 测试上传
    Test
}
