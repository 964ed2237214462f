/*
 * Process-wide flags; debugMode lifts the test-before-save rule and turns on config logging.
 */
package name.sydalia.upload

object UploadSettings {
    var tipsEnabled: Boolean = true
    var debugMode: Boolean = false
}
