package com.evravio.callshow.ydlsdq.cookbook.bean

/** One shopping list: its title, the date it was made and its items. */
class CookbookBean {
    var id: Int = 0
    var title: String? = null
    var time: String? = null
    var goods: MutableList<CookbookGoodsBean>? = null
}

/** One item of a list: its name, how many, and whether it is ticked. */
class CookbookGoodsBean {
    var name: String = ""
    var count: String = ""
    var isChoose: Boolean = false
}
