/*
 * A menu entry with a name, an optional icon and an id, plus mutable flags for submenu, selection,
 * enabled, pro and tip states, and any attached object.
 */
package name.sydalia.base.entity

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

class GDMenuItem(
    val itemName: String, val itemIcon: Drawable?, val itemId: Int = 0
) {

    var hasSubMenu: Boolean = false

    var isSelect: Boolean = false

    var isEnable: Boolean = true
    var isPro: Boolean = false
    var showTip = false

    var attachData: Any? = null

    companion object {
        /**
         * Resolves title and icon from resources; the non-null assertion makes a missing drawable
         * throw here, although the constructor itself accepts a null icon.
         */
        fun toItem(context: Context, titleRes: Int, iconRes: Int, itemId: Int): GDMenuItem {
            return GDMenuItem(
                context.getString(titleRes),
                ContextCompat.getDrawable(context, iconRes)!!,
                itemId
            )
        }
    }

}
