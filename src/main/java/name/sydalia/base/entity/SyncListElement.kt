/*
 * Merges a batch of entities into an existing list, either deleting matches or, for UpdateOrAdd,
 * replacing them in place and appending new ones.
 */
package name.sydalia.base.entity

open class SyncListElement(
    var mList: List<ISync.ISyncEntity>,
    private val mActionType: ActionType
) : ISync {
    enum class ActionType {
        Delete,
        UpdateOrAdd

    }

    override fun syncList(originListEntity: MutableList<ISync.ISyncEntity>) {
        super.syncList(originListEntity)
        for (entity in mList) {
            //目标中存在和源同名的数据
            if (originListEntity.contains(entity)) {
                val index = originListEntity.indexOf(entity)
                originListEntity.removeAt(index)
                if (mActionType == ActionType.UpdateOrAdd) {
                    originListEntity.add(index, entity)
                }
            } else {
                if (mActionType == ActionType.UpdateOrAdd) {
                    originListEntity.add(entity)
                }
            }
        }
    }

}
