package name.sydalia.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter<T : Identifiable, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    private val items = ArrayList<T>()
    fun getItems(): List<T> {
        return items
    }

    /**
     * In fresh mode items are cleared first, so indices restart at 0. Otherwise appending 2 items
     * to 3 reports indices 3 and 4. notifyDataSetChanged() runs once after the whole batch.
     */
    fun addAll(itemList: List<T>, isFreshMode: Boolean) {
        if (isFreshMode) {
            items.clear()
        }
        var index = dataSize
        for (itemInfo in itemList) {
            items.add(itemInfo)
            onItemAdded(index, itemInfo)
            index++
        }
        notifyDataSetChanged()
    }

    val dataSize: Int
        get() = items.size

    /**
     * Get header count.
     */
    val headerCount: Int
        get() = if (headerView == null) 0 else 1

    /**
     * Get footer count.
     */
    val footerCount: Int
        get() = if (footerView == null) 0 else 1

    fun getItem(i: Int): T {
        return items[i]
    }

    val isEmpty2: Boolean
        get() = dataSize == 0

    init {
        notifyDataSetChanged()
    }

    /**
     * callback when an item is added
     */
    open fun onItemAdded(addedIndex: Int, addedItem: T) {}

    /**
     * Remove an item.
     *
     * @param i
     */
    fun removeAt(i: Int) {
        // i indexes items, not adapter positions that include a header. Index 0 goes to the notifyDataSetChanged()
        // branch, and any other index notifies through notifyItemRemoved and notifyItemRangeChanged.
        items.removeAt(i)
        if (i > 0) {
            notifyItemRemoved(i)
            notifyItemRangeChanged(i, this.itemCount)
        } else {
            notifyDataSetChanged()
        }
    }

    fun removeItem(itemInfo: T) {
        // Matching uses T.equals, and only the first match is removed. replaceItem also touches
        // only the first match.
        val index = items.indexOf(itemInfo)
        if (index >= 0) {
            removeAt(index)
        }
    }

    fun replaceItem(itemInfo: T) {
        val index = items.indexOf(itemInfo)
        if (index >= 0) {
            items[index] = itemInfo
            notifyItemChanged(index)
        }
    }

    private var headerView: View? = null

    private var footerView: View? = null

    override fun getItemCount(): Int {
        return dataSize + headerCount + footerCount
    }

    /**
     * With a header and 3 items, position 0 is the header, 1–3 are items and 4 is the footer.
     */
    override fun getItemViewType(position: Int): Int {
        if (position < headerCount) {
            return TYPE_HEADER
        } else if (position >= headerCount + dataSize) {
            return TYPE_FOOTER
        }
        return TYPE_ITEM
    }

    private val TYPE_HEADER = 1
    private val TYPE_ITEM = 2
    private val TYPE_FOOTER = 3
}
