/*
 * Provides a form item that shows a fixed tutorial title linked to a target supplied by
 * subclasses.
 */
package name.sydalia.upload.entity.form

abstract class TextLinkFormItem : AbsFormItem() {
    fun textLinkTitle(): String? {
        return "不会配置？戳此查看教程"
    }

    abstract fun textLink(): String?
}
