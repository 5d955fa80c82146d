package com.evravio.callshow.ydlsdq.pet.bean

/** A page of the pet list. */
data class PetListBean(val status: Int, val msg: String?, val result: PetListResult?)

data class PetListResult(val page: Int, val pagesize: Int, val total: Int, val list: List<PetData>)

/** A pet as the list shows it. */
data class PetData(val name: String, val pic: String?, val nation: String?)

data class PetDetailBean(val status: Int, val msg: String?, val result: ResultPet?)

/** A pet's details: origin, life, price, picture, eight ratings and four texts. */
data class ResultPet(
    val name: String,
    val nation: String,
    val life: String,
    val price: String,
    val pic: String?,
    val sticky: Int,
    val beauty: Int,
    val shout: Int,
    val odour: Int,
    val friendly: Int,
    val saliva: Int,
    val lint: Int,
    val active: Int,
    val message: String,
    val feed: String,
    val relative: String?,
    val pick: String
)
