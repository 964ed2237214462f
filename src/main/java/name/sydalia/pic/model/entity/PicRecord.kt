/*
 * A single uploaded picture kept as a Room row and made Serializable.
 */
package name.sydalia.pic.model.entity

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import java.io.Serializable
import java.util.Date

@Entity
data class PicRecord(
    @PrimaryKey(autoGenerate = true)
    var id : Int = 0,
    val picId : String = "",
    val url : String = "",
    val deleteUrl : String = "",
    val createdAt : Date,
    val fileSize : String = "",
    val isCompress : Boolean,
    val compressAxis : Int,
    // 上传文件路径
    val filePath : String = "",
    val serverName : String = "",

) : Serializable {

}
