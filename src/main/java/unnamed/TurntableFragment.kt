/*
 * Runs a spinning decision wheel whose six sectors show option labels over alternating colours,
 * each with the same icon. initView must run first: it fits the status bar, loads the heading,
 * wires the buttons, decodes the bitmaps and creates the config before setupWheel reads them. The
 * start button spins to a random position. The rotate listener saves the chosen label under the
 * current heading and opens a dialog whose confirm rebuilds the wheel. The options, config and
 * dialog fields are shared between these callbacks.
 */
package unnamed

import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.evravio.callshow.ydlsdq.R
import com.evravio.callshow.ydlsdq.turntable.HistoricalDecisionsActivity
import com.evravio.callshow.ydlsdq.turntable.view.WheelSurfView
import java.util.ArrayList
import java.util.Random

class TurntableFragment : BaseFragment() {
    /**
     * Six entries, matching setSectorCount(6) and the bitmap loop, which runs once per colour.
     */
    private val colors: Array<Int> = arrayOf(
        Color.parseColor("#ffffff"),
        Color.parseColor("#EDF9FF"),
        Color.parseColor("#ffffff"),
        Color.parseColor("#EDF9FF"),
        Color.parseColor("#ffffff"),
        Color.parseColor("#EDF9FF")
    )
    /**
     * Default labels, replaced in setupWheel whenever DecisionStore holds a non-empty list.
     */
    private var options =
        arrayOf("徒步登山", "露营", "KTV", "烧烤", "看海", "看电影")
    /**
     * Default heading, overwritten in initView when a non-empty value is stored under the title
     * key.
     */
    var title = "晴天做什么"

    private var bitmaps: MutableList<Bitmap?> = ArrayList()
    private var config: WheelSurfView.WheelConfig? = null
    private var titleDialog: ModifyTitleDialog? = null
    private var decidingDialog: ModifyDecidingDialog? = null
    override fun onDestroy() {
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_turntable
    }

    /**
     * Rebuilds the config from the current options and pushes it to the view. The config!! call
     * throws if initView has not yet assigned config. On confirm it is called again so that later
     * store entries replace the labels.
     */
    fun setupWheel() {
        if (DecisionStore.decisionList.isNotEmpty()) {
            options = DecisionStore.decisionList
        }
        // 创建圆盘配置项
        config!!
            .setColors(
                colors
            ) // 设置颜色奇数偶数会自动调整首尾衔接处
            .setTexts(
                options
            ) // 设置文案，或者不设置
            .setImages(bitmaps) // 设置图片
            .setRound(1) // 设置转盘转动圈数
            .setSectorCount(6) // 设置总区块，总长度为360°
            .setDuration(100) // 设置转动中减速时间
            .setCenterColor(Color.parseColor("#8462FF")) // 设置 中心圆形颜色
            .setRadius(dp2px(18))
            .build()
        requireView().findViewById<WheelSurfView>(R.id.wheel_sv_turntable).setConfig(config)
    }

    private fun saveDecision(title: String, content: String) {
        val decisions = DecisionStore.createDecision()
        // The begin fields are joined with hyphens and no padding, so a month of 3 is written as
        // 3, not 03.
        decisions.date = "${decisions.beginYear}-${decisions.beginMonth}-${decisions.beginDay}"
        decisions.title = title
        decisions.content = content
        DecisionStore.saveDecision(decisions)
    }

    override fun initView() {
        ImmersiveHelper.fitStatusBar(
            requireActivity(),
            requireView().findViewById<RelativeLayout>(R.id.rl_turntable_top)
        )

        if (getMmkvString("xwtq_decision_title").isNotEmpty()) {
            title = getMmkvString("xwtq_decision_title")
            println("----$title")
        }
        requireView().findViewById<TextView>(R.id.tv_turntable_activity).text = title

        requireView().findViewById<TextView>(R.id.tv_turntable_history).extClick {
            ActivityStarter.internalStartActivity(
                requireActivity(),
                HistoricalDecisionsActivity::class.java,
                arrayOf()
            )
        }

        // 编辑标题
        requireView().findViewById<ImageView>(R.id.tv_turntable_activity_edit).extClick {
            // The dialog is created only once and reused, so its starting text is the heading as
            // it was at the first click.
            if (titleDialog == null) {
                titleDialog = ModifyTitleDialog(
                    requireActivity(),
                    requireView().findViewById<TextView>(R.id.tv_turntable_activity).text.toString()
                )
            }
            // Each click replaces the listener, which stores the new heading, shows it and closes
            // the dialog.
            titleDialog!!.setOnClickListener {
                println("----结束---")
                setMmkv("xwtq_decision_title", it)
                requireView().findViewById<TextView>(R.id.tv_turntable_activity).text = it
                titleDialog?.dismiss()
            }
            titleDialog!!.show()
        }

        requireView().findViewById<ImageView>(R.id.tv_turntable_start_deciding).extClick {
            // 点中奖项 0 ~ 5 -> 1 ~ 6
            val index = Random().nextInt(6) + 1

            requireView().findViewById<WheelSurfView>(R.id.wheel_sv_turntable).rotateTo(index)
        }

        // 加载圆盘中图片
        for (i in colors.indices) {
            // Decodes one copy of the same icon per colour, so six bitmaps.
            bitmaps.add(BitmapFactory.decodeResource(resources, R.mipmap.icon_edit))
        }
        // The rotated list replaces the original before setupWheel passes bitmaps into the config.
        bitmaps = WheelSurfView.rotateBitmaps(bitmaps)

        // This must be assigned before setupWheel, which dereferences config with !!.
        config = WheelSurfView.WheelConfig()
        setupWheel()

        requireView().findViewById<WheelSurfView>(R.id.wheel_sv_turntable)
            .setRotateListener(object : RotateListener {
                override fun onRotateEnd(position: Int) {
                    //当转动结束时回调
                    if (decidingDialog == null) {
                        // Built once, so it holds the options array from the first time a spin
                        // ends.
                        decidingDialog = ModifyDecidingDialog(requireActivity(), options)
                    }

                    decidingDialog!!.setOnConfirmListener(object : ModifyDecidingDialog.OnConfirmListener {
                        override fun onConfirm() {
                            // 重值并更新圆盘
                            setupWheel()

                            decidingDialog?.let { it.dismiss() }
                        }
                    })
                    decidingDialog!!.show()
                }

                override fun onDecision(position: Int, des: String) {
                    // Saves the heading as currently displayed, not the title field, together with
                    // the label the wheel reported.
                    saveDecision(requireView().findViewById<TextView>(R.id.tv_turntable_activity).text.toString(), des)
                }

                override fun onAnimationStart(animator: ValueAnimator?) {
                    //当动画开始时回调
                }

                override fun onAnimationEnd(view: ImageView?) {

                }
            })
    }
}
