package com.evravio.callshow.ydlsdq.turntable.bean

/** One decision of the wheel: the day it was made, the wheel's title and the option it landed on. */
class HistoricalDecisions {
    var beginYear: Int = 0
    var beginMonth: Int = 0
    var beginDay: Int = 0
    var date: String = ""
    var title: String = ""
    var content: String = ""
}

/** The decisions of one date. */
class HistoricalDecisionsBean(val date: String, val tempScheduleBeanList: ArrayList<HistoricalDecisions>)
