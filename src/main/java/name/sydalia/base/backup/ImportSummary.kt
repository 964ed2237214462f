/*
 * Collects import counts keyed by description and renders one line per entry, in insertion order.
 */
package name.sydalia.base.backup

/**
 *
 * @desc 记录导入的东西
 */
class ImportSummary {
    private val items: MutableMap<String, Int> = LinkedHashMap()

    /**
     * 写入
     */
    fun recordImport(name: String, count: Int) {
        items[name] = count
    }

    /**
     * 生成导入结果描述
     */
    fun getSummary(): String {
        var index = 0
        val sb = StringBuilder()
        for ((desc, count) in items) {
            sb.append("成功导入 ").append(count).append(" 个 ").append(desc)
            // A newline goes only between entries, so there is no trailing newline.
            if (index < items.size - 1) {
                sb.append("\n")
            }
            ++index
        }
        return sb.toString()
    }
}
