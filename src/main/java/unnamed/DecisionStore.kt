/*
 * Keeps two JSON values in MMKV: the option texts, written whole, and a growing list of decisions.
 * Each read parses the stored JSON afresh, so callers get new objects that do not touch storage
 * until saved. saveDecision reads the list, appends one entry and writes it all back.
 */
package unnamed

import com.evravio.callshow.ydlsdq.turntable.bean.HistoricalDecisions
import com.google.gson.reflect.TypeToken
import java.util.Calendar

/** The wheel's six options and its decisions, kept in MMKV as JSON. */
object DecisionStore {
    private const val OPTIONS = "xwtq_decision_options"
    private const val DECISIONS = "xwtq_historical_decisions"

    /** The saved options, or none before the first save. */
    val decisionList: Array<String>
        get() = getMmkvString(OPTIONS).takeIf { it.isNotEmpty() }
            ?.let { HttpUtils.gson.fromJson(it, Array<String>::class.java) } ?: arrayOf()

    fun save(options: Array<String>) = setMmkv(OPTIONS, HttpUtils.toJson(options))

    val historicalDecisionsList: ArrayList<HistoricalDecisions>
        get() = getMmkvString(DECISIONS).takeIf { it.isNotEmpty() }
            ?.let { HttpUtils.gson.fromJson<ArrayList<HistoricalDecisions>>(it, object : TypeToken<ArrayList<HistoricalDecisions>>() {}.type) }
            ?: ArrayList()

    /** A decision dated today. */
    fun createDecision(): HistoricalDecisions {
        val today = Calendar.getInstance()
        // Only the date fields are set; date, title and content stay empty for the caller to fill
        // before saveDecision.
        return HistoricalDecisions().apply {
            beginYear = today.get(Calendar.YEAR)
            // Calendar.MONTH counts from 0, so one is added; March gives 3.
            beginMonth = today.get(Calendar.MONTH) + 1
            beginDay = today.get(Calendar.DAY_OF_MONTH)
        }
    }

    fun saveDecision(decision: HistoricalDecisions) =
        setMmkv(DECISIONS, HttpUtils.toJson(historicalDecisionsList.apply { add(decision) }))
}
