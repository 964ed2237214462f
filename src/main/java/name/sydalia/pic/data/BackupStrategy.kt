package name.sydalia.pic.data

/**
 * 定期备份的策略：auto 表示数据变化时自动备份，其余按天数定期备份
 */
enum class BackupStrategy(private val days: Int) {
    //数据变化时自动备份
    auto(0),

    //每三天备份一次
    dayThree(3);

    /**
     * 距离上次备份已满设定的天数；从未备份过（-1）时立即备份
     */
    fun isTimeToBackup(lastBackupTime: Long): Boolean {
        if (lastBackupTime <= 0) {
            return true
        }
        return System.currentTimeMillis() - lastBackupTime >= days * 24L * 60 * 60 * 1000
    }
}
