/*
 * Forwards list filtering, refresh and a has-more-data query to a ListControl supplied through
 * setControl(). Before setControl() is called the forwarding calls do nothing, except isChecked(),
 * whose non-null assertion throws.
 */
package name.sydalia.pic.present

import name.sydalia.pic.activity.ImgListActivity
import name.sydalia.pic.activity.ListControl

class ImgListController(context: ImgListActivity) {
    private var control: ListControl? = null

    fun applyFilter(condition: BackupCondition) {
        applyFilterOption(false, condition)
    }

    fun applyFilterOption(checked: Boolean, condition: BackupCondition) {
        control?.applyFilter(checked, condition)
    }

    fun isChecked(): Boolean {
        return control?.hasMoreData()!!
    }

    fun refresh() {
        control?.observeRecords()
    }

    fun setControl(control: ListControl) {
        this.control = control
    }

}
