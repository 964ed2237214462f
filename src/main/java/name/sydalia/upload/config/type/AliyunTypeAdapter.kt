/*
 * Gson TypeAdapter for AliyuncsConfig: write emits an object holding only region, and read returns
 * a new AliyuncsConfig() without taking anything from the reader.
 */
package name.sydalia.upload.config.type

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

import name.sydalia.upload.config.AliyuncsConfig

class AliyunTypeAdapter:TypeAdapter<AliyuncsConfig?>() {
    override fun write(out: JsonWriter?, value: AliyuncsConfig?) {
        out!!.beginObject()
        out.name("region").value(value!!.region)
        out.endObject()
    }

    override fun read(`in`: JsonReader?): AliyuncsConfig? {
        return AliyuncsConfig()
    }

}
