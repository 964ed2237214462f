package name.sydalia.pic.activity

import android.content.Intent
import android.view.Menu
import name.sydalia.pic.present.BackupCondition
import name.sydalia.upload.entity.PicRecord

/**
 * 列表控制器接口
 */
interface ListControl {

  /**
   * Initialisation hook with no arguments. The AbsListControl default does nothing.
   */
  fun onInit()

  /**
   * 获取该列表持有的 Action 名称列表
   */
  fun getActionNames(): List<String>

  /**
   * 处理 Intent
   */
  fun onNewIntent(intent: Intent)

  /**
   * 应用筛选条件
   * @param isRefresh 是否是刷新操作
   */
  fun applyFilter(isRefresh: Boolean, condition: BackupCondition)

  /**
   * 更新操作菜单的可见性
   * @param isSelectMode 是否处于选择模式
   * @param hasSelection 是否有选中项
   * @param menu 菜单对象
   */
  fun updateMenu(isSelectMode: Boolean, hasSelection: Boolean, menu: Menu)

  /**
   * 处理操作菜单选项
   * @param itemId 菜单项 ID
   * @param selectedRecords 选中的记录列表
   */
  fun onMenuItemSelected(itemId: Int, selectedRecords: List<PicRecord>)

  /**
   * 获取列表持久化 key
   */
  fun getListKey(): String?

  /**
   * 是否应该持久化
   */
  fun shouldPersist(isRefresh: Boolean): Boolean

  /**
   * 该列表是否支持折叠
   */
  fun isCollapsible(): Boolean

  /**
   * 获取列表标题
   */
  fun getListTitle(): String

  /**
   * 该列表是否支持多选
   */
  fun supportsSelection(): Boolean

  /**
   * 获取布局资源 ID
   */
  fun getLayoutResId(): Int

  /** 是否有更多数据 */
  fun hasMoreData(): Boolean

  /** 移除对 records 的观察 */
  fun observeRecords()
}
