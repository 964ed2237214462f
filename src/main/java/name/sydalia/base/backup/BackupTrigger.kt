package name.sydalia.base.backup

/**
 * 备份类型
 */
enum class BackupTrigger {
    /**
     * 首次配置
     */
    firstConfig,

    /**
     * 手动触发
     */
    manual,

    /**
     * 自动触发
     */
    auto,

    /**
     * 其他
     */
    other
}
