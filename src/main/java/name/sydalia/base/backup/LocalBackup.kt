/*
 * Empty BackupBase subclass that StoreManager builds when the feature is disabled.
 */
package name.sydalia.base.backup

import android.content.Context

class LocalBackup(context: Context) : BackupBase(context) {
}
