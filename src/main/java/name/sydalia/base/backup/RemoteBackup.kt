/*
 * Empty BackupBase subclass that StoreManager builds when the feature is enabled.
 */
package name.sydalia.base.backup

import android.content.Context

class RemoteBackup(context: Context) : BackupBase(context) {
}
