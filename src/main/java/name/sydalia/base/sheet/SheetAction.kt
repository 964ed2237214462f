package name.sydalia.base.sheet

/**
 * 弹出框需要承载的动作action
 */
enum class SheetAction {

    /**
     * Lower-case names are part of name() and valueOf() results.
     */
    setting,//设置
    about,//关于
    dark,//日/夜间模式
}
