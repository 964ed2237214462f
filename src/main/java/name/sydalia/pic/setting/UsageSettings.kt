/*
 * Keeps the app's usage record as JSON and whether the user agreed to the user instructions. Both
 * are stored under literal keys that getParams declares with their types. The record is read back
 * with Gson and yields null when nothing is stored.
 */
package name.sydalia.pic.setting

import name.sydalia.base.BaseUtils
import name.sydalia.base.PreferenceStore
import name.sydalia.base.entity.ParamType
import name.sydalia.pic.model.UsageRecord

class UsageSettings : PreferenceStore() {

    companion object {

        /**
         * 使用记录
         */
        private const val KEY_USAGE = "keyUsage"

        /**
         * 是否已确认用户守则
         */
        private const val KEY_AGREE_USER_INSTRUCTIONS = "keyAgreeUserInstructions"
    }

    /**
     * The record is declared as a String because it is kept as JSON text; the agreement flag is
     * declared as a Boolean.
     */
    override fun getParams(): List<Pair<String, ParamType>> {
        val params = mutableListOf<Pair<String, ParamType>>()
        params.add(Pair(KEY_USAGE, ParamType.String))
        params.add(
            Pair(KEY_AGREE_USER_INSTRUCTIONS, ParamType.Boolean)
        )
        return params
    }

    /**
     * 是否已确认用户守则
     */
    fun isAgreeUserInstructions(): Boolean {
        // Defaults to false, so a fresh install counts as not yet agreed.
        return getBoolean(KEY_AGREE_USER_INSTRUCTIONS, false)
    }

    fun setAgreeUserInstructions(isAgreeUse: Boolean) {
        putBoolean(KEY_AGREE_USER_INSTRUCTIONS, isAgreeUse)
    }

    /**
     * 获取使用记录
     *
     */
    fun getUsageRecord(): UsageRecord? {
        if (KEY_USAGE.isBlank()) {
            return null
        }
        // A missing or empty value makes the getter return null rather than an empty record.
        val json = preferences.getString(KEY_USAGE, "")
        return if (!json.isNullOrEmpty()) {
            // Gson rebuilds the record using the Type from BaseUtils.resolveType.
            gson.fromJson<UsageRecord>(json, BaseUtils.instance.resolveType(UsageRecord::class.java))
        } else {
            null
        }
    }

    /**
     * 保存使用记录
     *
     *
     */
    fun setUsageRecord(value: UsageRecord) {
        // Overwrites any earlier record under the same key.
        putObject(KEY_USAGE, value)
    }

}
