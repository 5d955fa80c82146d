/*
 * Keeps a list of videos in MMKV under one key as JSON; each call parses the whole list again, and
 * each change writes all of it back.
 */
package unnamed

import com.evravio.callshow.ydlsdq.callshow.bean.VideoListBean
import com.google.gson.reflect.TypeToken

/** The videos set as call show, oldest first, kept in MMKV as JSON. */
object CallHistoryRepository {
    private const val KEY = "callshow_history"

    /**
     * A missing entry gives a new empty list; the TypeToken makes Gson build DataDTO objects.
     */
    fun getHistoryList(): MutableList<VideoListBean.DataDTO> =
        getMmkvString(KEY).takeIf { it.isNotEmpty() }
            ?.let { HttpUtils.gson.fromJson<MutableList<VideoListBean.DataDTO>>(it, object : TypeToken<MutableList<VideoListBean.DataDTO>>() {}.type) }
            ?: mutableListOf()

    fun insertHistory(video: VideoListBean.DataDTO) = save(getHistoryList().apply { add(video) })

    /**
     * insertHistory adds without checking ids, so this removes every entry with that id.
     */
    fun deleteHistory(video: VideoListBean.DataDTO) = save(getHistoryList().filter { it.id != video.id })

    private fun save(list: List<VideoListBean.DataDTO>) = setMmkv(KEY, HttpUtils.toJson(list))
}
