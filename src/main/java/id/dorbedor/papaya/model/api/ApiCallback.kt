/*
 * Receives the result of a request: a parsed JSON response, or a failure status.
 */
package id.dorbedor.papaya.model.api

import h.a.a as JsonResponse
import id.dorbedor.papaya.model.StatusResponse

interface ApiCallback {
    fun onSuccess(response: JsonResponse)
    fun onFailure(response: StatusResponse)
}
