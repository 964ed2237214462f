/*
 * Binds picture records into list rows and runs a multi-select edit mode over them. Rows forward
 * clicks, long clicks and popup-menu choices to one PicActionListener. A long click outside edit
 * mode calls enterEditMode, which marks every position unchecked except the pressed one; later
 * clicks toggle checkedStates and report the new count through onSelectionChanged. selectedItems
 * and selectedCount read checkedStates by index, so they depend on enterEditMode or setAllChecked
 * having filled keys 0 to size minus one. exitEditMode clears all selection state, and each mode
 * change redraws the whole list.
 */
package name.sydalia.pic.c

import android.content.Context
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import name.sydalia.base.BaseAdapter
import name.sydalia.base.util.DateFormatter
import name.sydalia.pic.R
import name.sydalia.pic.time.ImageLinkFormat
import name.sydalia.pic.ui.PicUtils
import name.sydalia.upload.entity.PicRecord
import java.io.File

class PicListAdapter : BaseAdapter<PicRecord, PicListAdapter.PicListViewHolder>() {
    /**
     * handleItemClick and setAllChecked dereference this with !! while editing, so it must be set
     * before selection starts.
     */
    private var clickListener: PicActionListener<in PicRecord>? = null
    private var editing = false
    // selection state keyed by adapter position
    private val checkedStates = SparseBooleanArray()
    /**
     * Read only through isAlbumMode, which is true when setMode was given 3.
     */
    private var mode = 0

    /**
     * This is the menu resource that showMenuFor inflates into each row's popup.
     */
    fun getLayoutId(): Int {
        return R.menu.pic_pop_menu
    }

    fun setFormat(format: ImageLinkFormat) {}
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PicListViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.pic_list_wrapper, null)
        return PicListViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: PicListViewHolder, position: Int) {
        val item = getItem(position)

        PicUtils.showThumbnail(item, holder.photoView)

        holder.menuButton.setOnClickListener {
            val context = holder.itemView.context
            showMenuFor(context, item, position, holder.menuButton)
        }

        // Edit mode swaps the menu button for the checkbox; INVISIBLE keeps the button's space in
        // the layout, while GONE removes the checkbox's space outside edit mode.
        if (editing) {
            holder.selectBox.visibility = View.VISIBLE
            holder.menuButton.visibility = View.INVISIBLE
            // in album mode, records that already belong to an album can't be selected
            val enable = !(isAlbumMode && item.albumId != null)
            holder.itemView.isEnabled = enable
            if (enable) {
                holder.itemView.alpha = 1f
            } else {
                holder.itemView.alpha = 0.6f
            }
        } else {
            // Every row is reset to enabled and opaque here, because a recycled holder may still
            // carry the dimmed state from an earlier bind.
            holder.selectBox.visibility = View.GONE
            holder.menuButton.visibility = View.VISIBLE
            holder.itemView.isEnabled = true
            holder.itemView.alpha = 1f
        }
        // A position missing from checkedStates reads as false, so rows bound outside edit mode,
        // where the array is empty, show unchecked.
        holder.selectBox.isChecked = checkedStates[position]

        if (holder.selectBox.visibility == View.VISIBLE) {
            val enable = !(isAlbumMode && item.albumId != null)
            holder.selectBox.isEnabled = enable
        }

        // Falls back to the last path segment of filePath when the record has no title.
        if (item.picTitle.isNullOrEmpty()) {
            val file = File(item.filePath)
            holder.titleView.text = file.name

        } else {
            holder.titleView.text = item.picTitle
        }
        val favourite: Boolean = item.isFav()
        holder.favoriteIcon.visibility = if (favourite) View.VISIBLE else View.GONE

        // Shows the server name, the compressed size and the formatted creation time, separated by
        // two spaces.
        holder.descView.text =
            "${item.picServerName()}  ${item.fileCompressSize}  ${DateFormatter.instance.formatDateTime(item.createdAt)}"

        // The long press is consumed only when it starts edit mode; while already editing, it
        // returns false and does nothing.
        holder.itemView.setOnLongClickListener {
            if (isEditing) {
                return@setOnLongClickListener false
            }
            // Edit mode starts with this row already checked before onItemLongClicked runs, and no
            // onSelectionChanged call is made for this first selection.
            enterEditMode(position)

            clickListener?.onItemLongClicked(position, item)
            return@setOnLongClickListener true
        }

        holder.selectBox.setOnClickListener {
            handleItemClick(holder, position, item)
        }

        holder.itemView.setOnClickListener {
            handleItemClick(holder, position, item)
        }
    }

    private fun handleItemClick(
        holder: PicListViewHolder,
        position: Int,
        item: PicRecord
    ) {
        // Outside edit mode a click opens the item; inside it, the same click toggles this
        // position and reports the recount. For example, with rows 1 and 3 checked, clicking row 3
        // leaves selectedCount at 1. For a checkbox click, setSelected then overwrites the box's
        // own toggle with the stored value.
        if (clickListener != null && !editing) {
            this.clickListener!!.onItemClicked(position, item)
        }
        if (editing) {
            checkedStates.put(position, !checkedStates[position])
            holder.setSelected(checkedStates[position])
            clickListener!!.onSelectionChanged(this.selectedCount)
        }
    }

    private fun showMenuFor(
        context: Context,
        item: PicRecord,
        position: Int,
        anchor: View
    ) {
        val popupMenu = PopupMenu(context, anchor)
        popupMenu.menuInflater.inflate(getLayoutId(), popupMenu.menu)

        val favMenuItem: MenuItem =
            popupMenu.menu.findItem(R.id.mi_favorite)
        if (item.isFav()) {
            favMenuItem.setTitle(R.string.pop_unfavourite_text)
        } else {
            favMenuItem.setTitle(R.string.pop_favourite_text)
        }
        // Returns true for every item, so the click counts as handled; the listener receives the
        // menu item id together with the row's position and record.
        popupMenu.setOnMenuItemClickListener {
            if (clickListener != null) {
                this.clickListener!!.onMenuItemSelected(it.itemId, position, item)
            }
            return@setOnMenuItemClickListener true
        }
        popupMenu.show()
    }

    /**
     * While editing, an unchecked entry is written for the new position; outside edit mode nothing
     * is recorded.
     */
    override fun onItemAdded(position: Int, item: PicRecord) {
        super.onItemAdded(position, item)
        if (editing) {
            checkedStates.put(position, false)
        }
    }

    /**
     * Walks indices 0 until checkedStates.size(), treating each index as a key and mapping the
     * checked ones to items. For example, after enterEditMode(2) on four items, keys 0 to 3 exist
     * and only the item at 2 is returned.
     */
    val selectedItems: MutableList<PicRecord>
        get() {
            val list: MutableList<PicRecord> = ArrayList()
            val size = checkedStates.size()
            for (i in 0 until size) {
                if (checkedStates.get(i)) {
                    list.add(this.getItems()[i])
                }
            }
            return list
        }
    /**
     * Same index walk as selectedItems but only counting; it is 0 after exitEditMode because the
     * array is then empty.
     */
    val selectedCount: Int
        get() {
            val size: Int = checkedStates.size()
            var count = 0
            for (i in 0 until size) {
                if (checkedStates.get(i)) {
                    count++
                }
            }
            return count
        }

    /**
     * Builds the full selected list just to test whether it is empty.
     */
    fun hasSelection(): Boolean {
        return selectedItems.isNotEmpty()
    }

    val isEditing: Boolean
        get() = editing

    private val isAlbumMode: Boolean
        get() = mode == 3

    /**
     * Stops any running card animation so it does not carry over to the next record bound to this
     * holder.
     */
    override fun onViewRecycled(holder: PicListViewHolder) {
        super.onViewRecycled(holder)
        holder.clearCardAnimation()
    }

    fun addRecords(list: List<PicRecord>) {
        list.forEach {
            this.removeItem(it)
        }
    }

    /**
     * Writes the same value for every current index, then reports the new count before redrawing;
     * unlike enterEditMode, it does not set editing.
     */
    fun setAllChecked(checked: Boolean) {
        this.getItems().forEachIndexed { index, _ ->
            checkedStates.put(index, checked)
        }
        clickListener!!.onSelectionChanged(this.selectedCount)
        this.notifyDataSetChanged()
    }

    fun setMode(mode: Int) {
        this.mode = mode
    }

    fun setClickListener(adapterClick: PicActionListener<in PicRecord>) {
        this.clickListener = adapterClick
    }

    /**
     * Every existing position is reset to false before the optional one is checked, so earlier
     * selections never survive re-entry; a null position starts with nothing checked.
     */
    fun enterEditMode(position: Int?) {
        this.editing = true

        val dataSize: Int = this.dataSize
        for (i in 0 until dataSize) {
            checkedStates.put(i, false)
        }
        if (position != null) {
            checkedStates.put(position, true)
        }
        this.notifyDataSetChanged()
    }

    /**
     * Clearing the array drops all keys, so every position reads false again and selectedCount
     * returns 0.
     */
    fun exitEditMode() {
        this.editing = false

        checkedStates.clear()
        this.notifyDataSetChanged()
    }

    /**
     * Holds one callback per row action; onSelectionChanged receives the count after each toggle
     * or setAllChecked.
     */
    interface PicActionListener<E> {
        fun onMenuItemSelected(menuItemId: Int, position: Int, item: E)

        fun onItemClicked(position: Int, item: E)

        fun onItemLongClicked(position: Int, item: E)

        fun onSelectionChanged(count: Int)
    }


    /**
     * Looks up every row view once at creation, so each bind reuses the references.
     */
    class PicListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val photoView: ImageView = view.findViewById(R.id.iv_index_photo)
        val titleView: TextView = view.findViewById(R.id.tvTitle)
        private val cardLayout: RelativeLayout = view.findViewById(R.id.ivCard)
        val menuButton: ImageView = view.findViewById(R.id.iv_menu)
        val descView: TextView = view.findViewById(R.id.tvDesc)

        val favoriteIcon: ImageView = view.findViewById(R.id.ivFavoriteIcon)

        val selectBox: CheckBox = view.findViewById(R.id.cbSelect)

        fun clearCardAnimation() {
            cardLayout.clearAnimation()
        }

        /**
         * Only sets the checkbox; the caller must update checkedStates separately.
         */
        fun setSelected(selected: Boolean) {
            selectBox.isChecked = selected
        }
    }
}
