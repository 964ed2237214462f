/*
 * Carries an optional server and start and end dates, passed along as a list filter.
 */
package name.sydalia.pic.present

import java.util.Date
import name.sydalia.upload.PicServer

class BackupCondition(
    var target: PicServer?,
    var startDate: Date?,
    var endDate: Date?
) {

}
