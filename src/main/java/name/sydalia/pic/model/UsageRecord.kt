package name.sydalia.pic.model

import java.io.Serializable

/**
 *  使用时间记录
 */
class UsageRecord(var startTime: Long = 0L, var picUploadCount: Int) : Serializable
