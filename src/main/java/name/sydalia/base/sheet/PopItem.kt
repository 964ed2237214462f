/*
 * Defines what a BottomSheet row needs from an item. It requires a title and supplies defaults
 * through PopItemDefaults: an empty icon URL, which BottomSheet treats as no icon, and an id of
 * -1.
 */
package name.sydalia.base.sheet

/**
 * 表示PopItem的接口
 * 如果需要使用BottomSheet弹出框
 * 那么需要创建实体类来实现此接口
 */
interface PopItem  {

    /**
     * 弹框项名
     * @return
     */
    fun popTitle(): String

    /**
     * 弹框项对应的ICON URL
     */
    fun popIconUrl(): String = PopItemDefaults.getDefaultPopIconUrl(this)

    fun popId(): Int = PopItemDefaults.getDefaultPopId(this)

    object PopItemDefaults {

        @JvmStatic
        fun getDefaultPopId(item: PopItem) = -1

        @JvmStatic
        fun getDefaultPopColor(item: PopItem) = -1

        @JvmStatic
        fun getDefaultPopIconUrl(item: PopItem) = ""

    }

}
