/*
 * Gson serializer that writes any AbsConfig as one flat JSON object. The fields every config
 * shares come first, then region, customHost and urlOptions for a RegionConfig, and repoBranch and
 * enableCDN for a TokenConfig. The serverType property written here is the key AbsConfigAdapter
 * reads to pick the concrete class again.
 */
package name.sydalia.upload.config.type

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

import name.sydalia.upload.config.AbsConfig
import name.sydalia.upload.config.RegionConfig
import name.sydalia.upload.config.TokenConfig

class AbsConfigSerialAdapter: JsonSerializer<AbsConfig<*>> {
    private val TAG = "AbsConfigAdapter"
    override fun serialize(src: AbsConfig<*>?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        val jo = JsonObject()
        // src!! throws on a null config; only the properties listed below reach the JSON, each
        // taken as the config holds it.
        jo.addProperty("id", src!!.id)
        jo.addProperty("serverName", src.serverName)
        jo.addProperty("serverType", src.serverType)
        jo.addProperty("serverLocalKey", src.serverLocalKey)
        jo.addProperty("sortIndex", src.sortIndex)
        jo.addProperty("updateTime", src.updateTime)
        jo.addProperty("host", src.host)
        jo.addProperty("secretKey", src.secretKey)
        jo.addProperty("secretValue", src.secretValue)
        jo.addProperty("repoName", src.repoName)
        jo.addProperty("repoPassword", src.repoPassword)
        jo.addProperty("repoPath", src.repoPath)
        jo.addProperty("isAutoDatePath", src.isAutoDatePath)
        jo.addProperty("isTestSuccess", src.isTestSuccess)
        // The two type checks are separate ifs, so a config of both types gets both groups.
        if (src is RegionConfig){
            jo.addProperty("region", src.region)
            jo.addProperty("customHost", src.customHost)
            jo.addProperty("urlOptions", src.urlOptions)
        }

        if (src is TokenConfig){
            jo.addProperty("repoBranch", src.repoBranch)
            jo.addProperty("enableCDN", src.enableCDN)
        }

        return jo
    }
}
