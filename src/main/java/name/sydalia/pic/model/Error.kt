package name.sydalia.pic.model

// detail is a developer-facing description and is not kept
enum class Error(var code : Int, var msg : String, detail : String) {

    info1001(1001, "上传文件路径为空，请重试。", "上传前 path 为空"),
    info1002(1002, "图片压缩失败，请重试。", "压缩后图片 path 为空 ");


    /**
     * Appends the code, so info1001 yields its msg followed by "(1001)".
     */
    fun msg() : String {
        return "$msg($code)"
    }
}
