/*
 * Mutable holder for a generic outcome; every field is nullable and has a default.
 */
package name.sydalia.upload.entity

class SimpleResult{
    var success: Boolean? = false
    var code: String? = ""
    var message: String? = ""
    var RequestId: String? = ""
}
