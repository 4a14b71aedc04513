package id.dorbedor.papaya.model

/**
 * The outcome of a server call as the callers see it: StatusResponse() is a success; a failure
 * carries the app's message and the server's status code.
 */
data class StatusResponse(
    var success: Boolean = true,
    var message: String = "",
    var errorCode: String = ""
) {
    @get:JvmName("successFlag")
    val isSuccess: Boolean get() = success

    fun isSuccess(): Boolean = success
}
