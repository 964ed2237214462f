/*
 * Gson deserializer for the AbsConfig family: it reads the "serverType" string from the JSON
 * object and has the context deserialize that same element as the class
 * PicServerHelper.getConfigClass returns for it.
 */
package name.sydalia.upload.config.type

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

import name.sydalia.upload.PicServerHelper
import name.sydalia.upload.config.AbsConfig

/**
 * Deserializes a config into its concrete class, chosen by the "serverType" field.
 */
class AbsConfigAdapter: JsonDeserializer<AbsConfig<*>> {
    private val TAG = "AbsConfigAdapter"
    override fun deserialize(json: JsonElement?, type: Type?, context: JsonDeserializationContext?): AbsConfig<*>? {
        // Throws when json is null, is not an object or has no serverType.
        val typeStr = json!!.asJsonObject["serverType"].asString
        return context?.deserialize(json,PicServerHelper.getConfigClass(typeStr));
    }
}
