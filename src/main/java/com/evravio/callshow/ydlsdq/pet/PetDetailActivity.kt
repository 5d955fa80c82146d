/*
 * Shows a detail screen for the pet whose name arrives in the launching intent. It sets the
 * persisted flag "ispet_na", fits the top bar under the status bar and shows the name. It then
 * starts a main-thread coroutine that asks the pet API for that name and passes the result to
 * bindPetDetail, which fills text, a rounded remote image and eight rating bars. The job is kept
 * so onDestroy can cancel it, and onPause sets the "isFirst" flag each time the screen pauses.
 */
package com.evravio.callshow.ydlsdq.pet

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.evravio.callshow.ydlsdq.R
import com.evravio.callshow.ydlsdq.base.BaseActivity
import com.evravio.callshow.ydlsdq.pet.bean.PetDetailBean
import com.evravio.callshow.ydlsdq.pet.bean.ResultPet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import unnamed.ImmersiveHelper
import unnamed.PetApi
import unnamed.RetrofitClient
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import unnamed.dp2px
import unnamed.setMmkv

class PetDetailActivity : BaseActivity() {

    private var petName = ""

    /**
     * Holds the running request so onDestroy can cancel it if the screen closes before the
     * response arrives.
     */
    private var loadJob: Job? = null

    override fun setContentLayout(): Int {
        return R.layout.activity_pet_detail
    }

    override fun initData() {
        setMmkv("ispet_na",true)

        //沉浸式
        ImmersiveHelper.fitStatusBar(this,findViewById<RelativeLayout>(R.id.rl_top))

        findViewById<ImageView>(R.id.iv_back).setOnClickListener{ finish() }
        findViewById<TextView>(R.id.tv_title).text = "宠物详情"

        intent?.let {
            // Must be read before loadPetDetail runs, because the request is keyed by this name.
            petName = it.getStringExtra("petName").toString()
        }
        //设置动物名称
        findViewById<TextView>(R.id.tv_pet_name).text = "宠物名称：" + petName

        //加载动物详情
        loadPetDetail()
    }

    private fun loadPetDetail(){
        // Runs on Dispatchers.Main, so bindPetDetail can touch views right after the suspending
        // API call returns; any exception is swallowed, leaving only the name on screen.
        loadJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val apiService: PetApi = RetrofitClient.create("https://api.jisuapi.com/", PetApi::class.java)
                val petDetailBean: PetDetailBean = apiService.getPetDetail("YOUR_JISU_APPKEY", petName)

                // Views are filled only when status is 0 and a result is present; any other
                // response leaves the layout's defaults in place.
                if (petDetailBean.status == 0 && petDetailBean.result != null) {
                    bindPetDetail(petDetailBean.result)
                }
            } catch (e: Exception) {
            }
        }
    }

    private fun bindPetDetail(pet: ResultPet){
        //原产地、寿命、价格
        findViewById<TextView>(R.id.tv_nation_life).text = "原产地：" + pet.nation + "    寿命：" + pet.life
        findViewById<TextView>(R.id.tv_price).text = "价格：" + pet.price

        //图片
        findViewById<RemoteRoundCornerImageView>(R.id.iv_pet_img).apply {
            defaultImageResource = R.mipmap.icon_logo
            errorImageResource = R.mipmap.icon_logo
            // The transformation gets a radius of 15 with no margin on all four corners, while
            // setImageUriRounded also receives 80 dp converted to pixels.
            setTransformation(RoundedCornersTransformation(15, 0, RoundedCornersTransformation.CornerType.ALL))
            setImageUriRounded(pet.pic,dp2px(80))
        }

        //各参数
        try {
            // If any conversion throws, the rest of this block is skipped, so bars set earlier
            // keep their values and later ones keep the layout's.
            findViewById<RatingBar>(R.id.rating_sticky).rating = pet.sticky.toFloat()
            findViewById<RatingBar>(R.id.rating_beauty).rating = pet.beauty.toFloat()
            findViewById<RatingBar>(R.id.rating_shout).rating = pet.shout.toFloat()
            findViewById<RatingBar>(R.id.rating_odour).rating = pet.odour.toFloat()
            findViewById<RatingBar>(R.id.rating_friendly).rating = pet.friendly.toFloat()
            findViewById<RatingBar>(R.id.rating_saliva).rating = pet.saliva.toFloat()
            findViewById<RatingBar>(R.id.rating_lint).rating = pet.lint.toFloat()
            findViewById<RatingBar>(R.id.rating_active).rating = pet.active.toFloat()
        } catch (e : Exception){
        }

        //性格简介、一般护理要点、脾性健康、挑选技巧
        findViewById<TextView>(R.id.tv_message).text = pet.message.trim()
        findViewById<TextView>(R.id.tv_feed).text = pet.feed.trim()
        // When there is no relative text, the whole section is hidden instead of showing an empty
        // label.
        if (pet.relative.isNullOrEmpty()){
            findViewById<LinearLayout>(R.id.ly_relative).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.tv_relative).text = pet.relative.trim()
        }
        findViewById<TextView>(R.id.tv_pick).text = pet.pick.trim()
    }

    override fun onDestroy() {
        super.onDestroy()
        loadJob?.cancel()
    }

    override fun onPause() {
        super.onPause()
        setMmkv("isFirst",true)
    }
}
