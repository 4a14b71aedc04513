package app.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.random.Random

object IdUtils {
    /** A trace number for a transaction: the time to the second (yyMMddHHmmss) and four random digits. */
    @JvmStatic
    fun generateId(): String =
        SimpleDateFormat("yyMMddHHmmss", Locale.ROOT).format(Date()) + String.format(Locale.ROOT, "%04d", Random.nextInt(10000))
}
