/*
 * Single entry point that forwards error and info messages to one shared LogCollector, tagging
 * each with a type prefix; null picture-config messages are dropped.
 */
package name.sydalia.base.log

object LogReporter {

    private val collector = LogCollector()


    fun logLocalError(content: String) {
        collector.addLog(content, "errorLocal")
    }

    fun logPayError(content: String) {
        collector.addLog(content, "errorPay")
    }

    fun logPicConfigError(content: String?) {
        content ?: return

        collector.addLog(content, "errorPicConfig")
    }

    fun logWebError(content: String) {

        collector.addLog(content, "errorWeb")
    }

    fun logInfo(content: String) {
        collector.info(content)
    }

}
