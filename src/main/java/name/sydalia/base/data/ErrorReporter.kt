/*
 * Sends error and info messages to one shared LogSetting, tagging each one with a type prefix such
 * as errorPay or info.
 */
package name.sydalia.base.data

object ErrorReporter {

    private val logSetting = LogSetting()

    /**
     * A null description is dropped and nothing is written.
     */
    fun reportPicConfigError(errorDescription: String?) {
        errorDescription?.let {
            logSetting.addLog(it, "errorPicConfig")
        }
    }

    fun reportPayError(errorDescription: String) {
        logSetting.addLog(errorDescription, "errorPay")
    }

    fun reportWebError(errorDescription: String) {
        logSetting.addLog(errorDescription, "errorWeb")
    }

    fun reportLocalError(errorDescription: String) {
        logSetting.addLog(errorDescription, "errorLocal")
    }

    fun logInfo(info: String) {
        logSetting.addInfoLog(info)
    }
}
