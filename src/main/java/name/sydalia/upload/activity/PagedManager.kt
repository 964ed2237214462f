/*
 * Loads a listing one page at a time. load asks the subclass's fetchPage for the current page,
 * hands the result to the caller, and advances the page counter while more data seems to exist. A
 * loading flag blocks overlapping requests, and onHasMoreChanged lets subclasses react when paging
 * ends.
 */
package name.sydalia.upload.activity

import name.sydalia.base.MessageUtils
import name.sydalia.base.ResultCallback
import name.sydalia.base.ValueCallback
import name.sydalia.upload.activity.entity.IManagerItem
import name.sydalia.upload.config.AbsConfig
import com.orhanobut.logger.Logger

abstract class PagedManager(mCfg: AbsConfig<*>) {

    private var page = 1

    /**
     * 当前正在加载中
     */
    private var loading = false
    private val tag = "AbsManager"

    protected open fun getPageSize(): Int {
        return 100
    }


    /**
     * 获取分页数据
     */
    abstract fun fetchPage(path: String, page: Int, pageSize: Int, callback: ResultCallback<List<IManagerItem>>)

    open fun onHasMoreChanged(hasMore: Boolean) {}

    /**
     * reset only rewinds the counter to 1; while a request is in flight the call returns without
     * fetching, but the rewind still applies to the next load.
     */
    fun load(path: String, reset: Boolean, callback: ValueCallback<List<IManagerItem>>) {
        if (reset) {
            page = 1
        }
        if (loading) {
            return
        }
        loading = true
        fetchPage(path, page, getPageSize(), object : ResultCallback<List<IManagerItem>> {
            override fun onSuccess(data: List<IManagerItem>) {
                loading = false
                if (data == null) {
                    callback.accept(data)
                    MessageUtils.showShort("加载数据失败")
                } else {
                    callback.accept(data)
                    Logger.t(tag).d("size " + data.size)
                    // With the default page size of 100, a second page of 40 items ends paging and
                    // leaves page at 2, while a first page of 40 still reports more and moves page
                    // to 2.
                    if (data.size < getPageSize() && getPage() > 1) {
                        MessageUtils.showShort("没有更多了")
                        onHasMoreChanged(false)
                    } else {
                        onHasMoreChanged(true)
                        setPage(getPage() + 1)
                    }
                }
            }

            // The page counter is left unchanged here, so the next load asks for the same page
            // again.
            override fun onError(msg: String) {
                loading = false
                MessageUtils.showShort("加载数据失败")
            }
        })
    }


    fun getPage(): Int {
        return page
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun setPage(page: Int) {
        this.page = page
    }
}
