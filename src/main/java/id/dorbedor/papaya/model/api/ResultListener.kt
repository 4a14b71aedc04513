/*
 * Reports a finished operation as a success flag plus message text.
 */
package id.dorbedor.papaya.model.api

interface ResultListener {
    fun onResult(isSuccess: Boolean, message: String)
}
