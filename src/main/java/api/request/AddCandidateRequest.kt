/*
 * Submits a vacancy application as a multipart upload. BitmapUtils decodes the photo file,
 * corrects its orientation and re-encodes it, and it is sent as the "photo" part with one
 * plain-text part per form field. The four messenger booleans become "1" or "0" text parts, and
 * the phone is split into its format id and number. The Retrofit call runs synchronously inside
 * execute, and the !! throws when the response body is null.
 */
package api.request

import android.graphics.BitmapFactory
import utils.BitmapUtils
import com.foodsoul.data.dto.PhoneInfo
import com.foodsoul.data.ws.response.NewCandidateResponse
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class AddCandidateRequest(
    private val vacancyId: String,
    private val imageFile: File,
    private val name: String,
    private val phone: PhoneInfo,
    private val dateOfBirth: String,
    private val gender: String,
    private val education: String,
    private val email: String,
    private val message: String,
    private val isTelegram: Boolean,
    private val isWhatsapp: Boolean,
    private val isViber: Boolean,
    private val isFacebook: Boolean
) : BaseCommand<NewCandidateResponse>(NewCandidateResponse::class.java) {

    override fun execute(): NewCandidateResponse {
        // The uploaded bytes come from the decoded bitmap, not the raw file, so the orientation
        // correction is part of what is sent.
        val bitmap = BitmapFactory.decodeFile(imageFile.absolutePath)
        val correctFullImage = BitmapUtils.correctOrientation(bitmap, imageFile)
        val photo: ByteArray = BitmapUtils.toByteArray(correctFullImage)

        val photoRequestFile: RequestBody = RequestBody.create(MediaType.parse("image/*"), photo)
        // The form field name "photo" and the file's own name become the part's name and filename.
        val photoPart: MultipartBody.Part = MultipartBody.Part.createFormData("photo", imageFile.name, photoRequestFile)

        // Messenger flags are sent as "1" / "0"
        val isTelegramStr = if (isTelegram) "1" else "0"
        val isWhatsappStr = if (isWhatsapp) "1" else "0"
        val isViberStr = if (isViber) "1" else "0"
        val isFacebookStr = if (isFacebook) "1" else "0"

        val vacancyIdRB = RequestBody.create(MediaType.parse("text/plain"), vacancyId)
        val nameRB = RequestBody.create(MediaType.parse("text/plain"), name)
        // The phone fields use the form-urlencoded media type while the other fields use
        // text/plain; formatId and number are sent through toString.
        val phoneFormatIdRB = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), phone.formatId.toString())
        val numberRB = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), phone.number.toString())
        val emailRB = RequestBody.create(MediaType.parse("text/plain"), email)
        val messageRB = RequestBody.create(MediaType.parse("text/plain"), message)

        val isTelegramRB = RequestBody.create(MediaType.parse("text/plain"), isTelegramStr)
        val isWhatsappRB = RequestBody.create(MediaType.parse("text/plain"), isWhatsappStr)
        val isViberRB = RequestBody.create(MediaType.parse("text/plain"), isViberStr)
        val isFacebookRB = RequestBody.create(MediaType.parse("text/plain"), isFacebookStr)

        val dateOfBirthRB = RequestBody.create(MediaType.parse("text/plain"), dateOfBirth)
        val genderRB = RequestBody.create(MediaType.parse("text/plain"), gender)
        val educationRB = RequestBody.create(MediaType.parse("text/plain"), education)


        // The argument order must match the parameters of sendVacancyCandidate. Every part is a
        // RequestBody, so a swapped argument would still compile.
        return apiService.sendVacancyCandidate(vacancyIdRB, nameRB, phoneFormatIdRB, numberRB, emailRB, messageRB,
            isTelegramRB, isWhatsappRB, isViberRB, isFacebookRB, dateOfBirthRB, genderRB, educationRB, photoPart).execute().body()!!
    }

}
