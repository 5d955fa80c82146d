package unnamed

import com.evravio.callshow.ydlsdq.pet.bean.PetDetailBean
import com.evravio.callshow.ydlsdq.pet.bean.PetListBean
import retrofit2.http.GET
import retrofit2.http.Query

/** The pet guide's server: pets of a type page by page, and one pet by name. */
interface PetApi {
    @GET("pet/list")
    suspend fun getPetList(
        @Query("appkey") appkey: String,
        @Query("type") type: Int,
        @Query("page") page: Int,
        @Query("pagesize") size: Int
    ): PetListBean

    @GET("pet/detail")
    suspend fun getPetDetail(@Query("appkey") appkey: String, @Query("name") name: String): PetDetailBean
}
