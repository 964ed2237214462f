/*
 * Holds a message and branch plus nullable content and sha strings.
 */
package name.sydalia.upload.entity

data class ContentParam(val message:String,val content:String?,val branch:String , val sha:String?)
