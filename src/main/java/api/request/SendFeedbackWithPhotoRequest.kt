/*
 * Sends feedback with a photo as a multipart request. BitmapUtils decodes the image, corrects its
 * orientation and re-encodes it, and it is uploaded as the "photo" part. Text, status and order id
 * go as text/plain parts, and the status is lowercased the same way as in the plain feedback
 * request.
 */
package api.request

import android.graphics.BitmapFactory
import utils.BitmapUtils
import com.foodsoul.data.dto.feedback.FeedBackType
import com.foodsoul.data.ws.response.SendFeedBackResponse
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.util.Locale

/**
 * Responsible to make request to the backend for feedback with photo
 */
class SendFeedbackWithPhotoRequest(
        private val text: String,
        private val status: FeedBackType,
        private val imageFile: File,
        private val orderId: String
) : BaseCommand<SendFeedBackResponse>(SendFeedBackResponse::class.java) {

    override fun execute(): SendFeedBackResponse {
        val bitmap = BitmapFactory.decodeFile(imageFile.absolutePath)
        val correctFullImage = BitmapUtils.correctOrientation(bitmap, imageFile)
        val photo: ByteArray = BitmapUtils.toByteArray(correctFullImage)

        val requestFile: RequestBody = RequestBody.create(MediaType.parse("image/*"), photo)
        val photoPart: MultipartBody.Part = MultipartBody.Part.createFormData("photo", imageFile.name, requestFile)

        // Locale.US keeps the lowercasing independent of the device locale.
        val statusString: String = status.name.lowercase(Locale.US)
        val textRB = RequestBody.create(MediaType.parse("text/plain"), text)
        val statusRB = RequestBody.create(MediaType.parse("text/plain"), statusString)
        val orderIdRB = RequestBody.create(MediaType.parse("text/plain"), orderId)

        // The parts are positional, and text, status and order id are all RequestBody, so their
        // order must match sendFeedbackWithPhoto.
        return apiService.sendFeedbackWithPhoto(textRB, statusRB, orderIdRB, photoPart).execute().body()!!
    }

}
