package id.dorbedor.papaya.shared.supportclasses

import android.content.Context
import android.util.Base64
import id.dorbedor.papaya.app.R
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * The credential protocol the server reads:
 * - encryptMd5(text): the lower-case hex MD5 of the UTF-8 text (the SecurityKey header);
 * - encrypt(context, text): Base64 (NO_WRAP) of AES/ECB/PKCS5Padding over the UTF-8 text, keyed with
 *   the 16 MD5 bytes of the UTF-8 text of R.string.credential_key.
 */
object CredentialEncryptor {

    private fun md5(text: String): ByteArray = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))

    fun encryptMd5(text: String): String = md5(text).joinToString("") { String.format("%02x", it) }

    fun encrypt(context: Context, text: String): String {
        val key = SecretKeySpec(md5(context.getString(R.string.credential_key)), "AES")
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key)
        return Base64.encodeToString(cipher.doFinal(text.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }
}
