/*
 * Categories of change-log entries; each label is put in front of the entry text.
 */
package name.sydalia.base.changelog

enum class LogType(val label: String) {
    TypeFeature("新增："),
    TypeUI("界面："),
    TypeDivider(""),
    TypeFIX("修复："),
    TypeOpt("优化："),
    TypeDoc("文档：");
}
