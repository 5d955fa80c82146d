package unnamed

import com.evravio.callshow.ydlsdq.cookbook.bean.CookbookBean
import com.google.gson.reflect.TypeToken

/** The shopping lists, kept in MMKV as JSON so they outlive a restart. */
object CookbookRepository {
    private const val KEY = "cookbook_list"

    val cookbookList: MutableList<CookbookBean>
        get() = getMmkvString(KEY).takeIf { it.isNotEmpty() }
            ?.let { HttpUtils.gson.fromJson<MutableList<CookbookBean>>(it, object : TypeToken<MutableList<CookbookBean>>() {}.type) }
            ?: mutableListOf()

    fun add(cookbook: CookbookBean) = save(cookbookList.apply { add(cookbook) })

    /** Replaces the list with the same id. */
    fun update(cookbook: CookbookBean) = save(cookbookList.map { if (it.id == cookbook.id) cookbook else it })

    fun deleteCookbook(cookbook: CookbookBean) = save(cookbookList.filter { it.id != cookbook.id })

    private fun save(list: List<CookbookBean>) = setMmkv(KEY, HttpUtils.toJson(list))
}
