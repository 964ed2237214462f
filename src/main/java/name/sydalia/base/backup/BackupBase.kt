package name.sydalia.base.backup

import android.content.Context

/**
 * 备份基类
 */
abstract class BackupBase(context: Context)
