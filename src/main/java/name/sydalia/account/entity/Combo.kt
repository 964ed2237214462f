/*
 * A purchasable package with title, period type, amount and guide text; isSelect is declared in
 * the body, so equals, hashCode and copy ignore it.
 */
package name.sydalia.account.entity

data class Combo (val periodTitle:String,val periodType:String,
                   val amount:Int,val guide:String){

    var isSelect = false
    /**
     * Maps periodType to a unit label, e.g. "year" gives 年; any unmatched value falls through to
     * 永久.
     */
    fun formatPeriodType():String{
        return if ("day" == periodType){
            "日"
        }else if ("mouth" == periodType){
            "月"
        }else if ("year" == periodType){
            "年"
        }else{
            "永久"
        }
    }

}
