/*
 * Declares an empty singleton with no members, state or behaviour.
 */
package name.sydalia.upload.activity.entity.aliyun

object Aliyun
