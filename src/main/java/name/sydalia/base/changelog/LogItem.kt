/*
 * Holds one change-log entry: its category, its text and whether it is drawn bold.
 */
package name.sydalia.base.changelog

class LogItem(val type: LogType, val content: String, val bold: Boolean) {

}
