/*
 * Fetches the documents with no request body; a null reply body throws.
 */
package api.request

import com.foodsoul.data.ws.response.DocumentsResponse

class GetDocumentsCommand : BaseCommand<DocumentsResponse>(DocumentsResponse::class.java) {

    override fun execute() = apiService.getDocuments().execute().body()!!
}
