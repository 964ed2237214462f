/*
 * Groups nullable, mutable server settings: pay info, app recommendations and version.
 */
package name.sydalia.account.entity

class AppServerConfig(
    var payInfo: PayServerInfo?,
    var otherApps: RecommendData?,
    var recommendList: RecommendData?,
    //版本信息
    var version: AppVersion?)
