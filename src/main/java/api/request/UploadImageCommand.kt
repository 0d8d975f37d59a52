/*
 * Uploads an image file to chat as a multipart request. The file is decoded, passed through
 * BitmapUtils.prepareBitmap, and turned into bytes, which are sent as an image part together with
 * a plain-text part holding the file name.
 */
package api.request

import android.graphics.BitmapFactory
import utils.BitmapUtils
import com.foodsoul.data.ws.response.SuccessResponse
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class UploadImageCommand(private val imageFile: File) :
    BaseCommand<SuccessResponse>(SuccessResponse::class.java) {

    override fun execute(): SuccessResponse {
        // decodeFile returns null for a missing or undecodable file, and that null is passed on to
        // prepareBitmap.
        val bitmap = BitmapFactory.decodeFile(imageFile.absolutePath)
        val data = BitmapUtils.toByteArray(
            BitmapUtils.prepareBitmap(bitmap, imageFile)
        )
        val photoReq = RequestBody.create(MediaType.parse("image/*"), data)
        val fileName = imageFile.name
        // The form field is named image and keeps the file's own name, which the separate text
        // part repeats.
        val imagePart = MultipartBody.Part.createFormData("image", fileName, photoReq)
        val namePart = RequestBody.create(MediaType.parse("text/plain"), fileName)
        val response = apiService.sendChatImage(namePart, imagePart).execute()
        return response.body()!!
    }

}
