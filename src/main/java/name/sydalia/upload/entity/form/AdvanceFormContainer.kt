/*
 * Collects form items in insertion order; listForm hands back the same mutable list, not a copy.
 */
package name.sydalia.upload.entity.form

/**
 * desc: 高级表单对话框容器
 *
 *
 */
class AdvanceFormContainer : AbsFormItem() {

    private var list: MutableList<AbsFormItem> = ArrayList()

    fun addItem(item: AbsFormItem) {
        list.add(item)
    }

    fun listForm(): List<AbsFormItem> {
        return list
    }
}
