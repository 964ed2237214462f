package name.sydalia.pic.data

import name.sydalia.base.AppBroadcaster
import name.sydalia.base.entity.PicRecordEvent
import name.sydalia.upload.entity.PicRecord

object FavoriteEvents {
    /**
     * The list is posted as UpdateOrAdd under the tag "favorite pic ", trailing space included.
     */
    fun postFavoriteList(list: List<PicRecord>) {
        AppBroadcaster.post(
            "favorite pic ",
            PicRecordEvent(list, PicRecordEvent.Action.UpdateOrAdd)
        )
    }

    /**
     * A single record is sent as a one-element list.
     */
    fun postFavorite(entity: PicRecord) {
        postFavoriteList(mutableListOf(entity))
    }
}
