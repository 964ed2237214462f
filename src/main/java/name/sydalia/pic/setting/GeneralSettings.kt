/*
 * Declares a preference store that adds no keys or accessors of its own.
 */
package name.sydalia.pic.setting

import name.sydalia.base.PreferenceStore

class GeneralSettings : PreferenceStore() {

}
