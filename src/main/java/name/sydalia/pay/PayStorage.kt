/*
 * Keeps pay data in preferences through PreferenceStore: the activation result as Gson JSON, the
 * device id, the picture config and an attach flag. PayCenter reads the device id and saves the
 * picture config here, and PayCenterV3 reads the stored activation result.
 */
package name.sydalia.pay

import name.sydalia.base.PreferenceStore
import name.sydalia.base.BaseUtils
import name.sydalia.base.entity.ParamType
import name.sydalia.pay.entity.PayResult
import name.sydalia.pay.entity.PicConfig

class PayStorage : PreferenceStore() {

    /**
     * Declares the two string keys, activation data and device id, together with their types for
     * PreferenceStore.
     */
    override fun getParams(): MutableList<Pair<String, ParamType>> {
        val list = arrayListOf<Pair<String, ParamType>>()
        list += "keyActiveCodeData" to ParamType.String
        list += "keyDeviceId" to ParamType.String
        return list
    }

    /**
     * Returns null both when nothing is stored and when the stored JSON cannot be parsed, so a
     * caller cannot tell the two cases apart.
     */
    fun getActiveResult(): PayResult? {
        val activeCodeData = getString("keyActiveCodeData", "")
        return when {
            activeCodeData.isEmpty() -> null
            else -> {
                try {
                    gson.fromJson(activeCodeData, PayResult::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
        }
    }

    fun saveActiveResult(entity: PayResult) {
        val json = gson.toJson(entity)
        putString("keyActiveCodeData", json)
    }

    fun clearActiveCode() {
        remove("keyActiveCodeData")
    }

    /**
     * Returns an empty string when no id has been set, and PayCenter treats that as an error.
     */
    fun getDeviceId(): String {
        return getString("keyDeviceId", "")
    }

    fun setDeviceId(deviceId: String) {
        putString("keyDeviceId", deviceId)
    }

    fun getPicConfig(): PicConfig? {
        val key = "keyPicConfig"
        if (key.isBlank()) {
            return null
        }
        // Read directly from preferences, where an absent or empty value gives null.
        val json = preferences.getString(key, "")
        if (json.isNullOrEmpty()) {
            return null
        }
        return gson.fromJson<PicConfig>(json, BaseUtils.resolveType(PicConfig::class.java))
    }

    fun setPicConfig(value: PicConfig) {
        val key = "keyPicConfig"
        putObject(key, value)
    }

    fun setAttachFlag(flag: Boolean) {
        putBoolean("keyAttachFlag", flag)
    }

    fun isAttachFlag(): Boolean {
        return getBoolean("keyAttachFlag", false)
    }


}
