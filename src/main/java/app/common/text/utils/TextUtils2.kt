package app.common.text.utils

object TextUtils2 {
    /** Whether [text] is a number, as toInt()/toDouble() would read it. */
    @JvmStatic
    fun isNumeric(text: String?): Boolean = text?.trim()?.toDoubleOrNull() != null
}
