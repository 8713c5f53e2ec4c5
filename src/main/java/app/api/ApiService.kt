/*
 * Declares the Retrofit endpoints the app calls, each as a suspend function that returns a
 * retrofit2 Response, so callers check the status code and read the parsed body once the request
 * finishes. Most calls send a HashMap of string fields as the request body, and how that map is
 * encoded depends on the converter set on the Retrofit instance. The two multipart calls send file
 * parts instead, and getArtEffects sends nothing. Every path starts with a slash, so Retrofit
 * resolves it against the host of the base URL and drops any path the base URL has.
 */
package app.api

import com.callavex.princess.fashion.dress.montage.editor.models.AdSettingsData
import com.callavex.princess.fashion.dress.montage.editor.models.AppFilesData
import com.callavex.princess.fashion.dress.montage.editor.models.ArtEffectsData
import com.callavex.princess.fashion.dress.montage.editor.models.BlockedUsersData
import com.callavex.princess.fashion.dress.montage.editor.models.EraserData
import com.callavex.princess.fashion.dress.montage.editor.models.FilesData
import com.callavex.princess.fashion.dress.montage.editor.models.PostData
import com.callavex.princess.fashion.dress.montage.editor.models.ResponseCodeModel
import com.callavex.princess.fashion.dress.montage.editor.models.UserData
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface ApiService {
    @POST("/Suit_App/SocialSuit/apiTest/login.php") suspend fun login(@Body params: HashMap<String, String>?): Response<UserData>

    @POST("/Suit_App/SocialSuit/apiTest/add_post.php") suspend fun addPost(@Body params: HashMap<String, String>): Response<ResponseCodeModel>

    @POST("/Suit_App/SocialSuit/apiTest/addReportedPost.php") suspend fun addReportedPost(@Body params: HashMap<String, String>): Response<ResponseCodeModel>

    @POST("/Suit_App/SocialSuit/apiTest/get_post.php") suspend fun getPost(@Body params: HashMap<String, String>): Response<PostData>

    @POST("/Suit_App/SocialSuit/apiTest/get_user_post.php") suspend fun getUserPost(@Body params: HashMap<String, String>): Response<PostData>

    @POST("/Suit_App/SocialSuit/apiTest/getBlockedUsers.php") suspend fun getBlockedUsers(@Body params: HashMap<String, String>): Response<BlockedUsersData>

    @Multipart
    @POST("/Suit_App/SocialSuit/apiTest/upload.php") suspend fun uploadImage(
        @Part("id") userId: RequestBody,
        @Part image: MultipartBody.Part
    ): Response<ResponseCodeModel>

    /**
     * This is the only GET and the only call without arguments, so the request carries nothing
     * about the user.
     */
    @GET("/Suit_App/SocialSuit/apiTest/getArtEffects.php") suspend fun getArtEffects(): Response<ArtEffectsData>

    @POST("/Suit_App/SocialSuit/apiTest/add_remove_likes.php") suspend fun addRemoveLikes(@Body params: HashMap<String, String>): Response<ResponseCodeModel>

    @POST("/Suit_App/SocialSuit/apiTest/delete_post.php") suspend fun deletePost(@Body params: HashMap<String, String>): Response<ResponseCodeModel>

    @POST("/Suit_App/SocialSuit/apiTest/removeFromBlock.php") suspend fun removeFromBlock(@Body params: HashMap<String, String>): Response<ResponseCodeModel>

    @POST("/Suit_App/SocialSuit/apiTest/getTotalUploadCount.php") suspend fun getTotalUploadCount(@Body params: HashMap<String, String>?): Response<ResponseCodeModel>

    @POST("/Suit_App/SocialSuit/apiTest/deleteData.php") suspend fun deleteData(@Body params: HashMap<String, String>): Response<ResponseCodeModel>

    @POST("/Suit_App/SocialSuit/apiTest/getFeatureFiles.php") suspend fun getFeatureFiles(@Body params: HashMap<String, String>): Response<FilesData>

    @Multipart
    @POST("/face_segmentation/detect/") suspend fun detectFace(@Part image: MultipartBody.Part): Response<EraserData>

    @POST("/Suit_App/SocialSuit/apiTest/getFiles.php") suspend fun getFiles(@Body params: HashMap<String, String>): Response<AppFilesData>

    /**
     * This uses a different path root from the other calls but resolves against the same base
     * host.
     */
    @POST("/Ad_Setting/api/getAdSettings") suspend fun getAdSettings(@Body params: HashMap<String, String>): Response<AdSettingsData>
}
