/*
 * Broadcasts favorite PicRecord changes through EventCenter as an UpdateOrAdd SyncListElement on
 * the "favorite pic " action; a single record is wrapped in a one-element list.
 */
package name.sydalia.pic.data

import name.sydalia.base.entity.SyncListElement
import name.sydalia.base.event.EventCenter
import name.sydalia.upload.entity.PicRecord

object FavoriteEvents {
    fun postFavoriteList(list: List<PicRecord>) {
        EventCenter.instance.postActionWithExtra(
            "favorite pic ",
            SyncListElement(list, SyncListElement.ActionType.UpdateOrAdd)
        )
    }

    fun postFavorite(entity: PicRecord) {
        postFavoriteList(mutableListOf(entity))
    }
}
