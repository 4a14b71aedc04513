/*
 * Pins CredentialEncryptor's output to what the server can compute on its own. encryptMd5 must
 * give lower-case hex MD5 of the UTF-8 bytes. encrypt must give one-line Base64 of
 * AES/ECB/PKCS5Padding ciphertext, keyed with the MD5 of "papaya-credential".
 */
package id.dorbedor.papaya.shared.supportclasses

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.security.MessageDigest
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/** The SecurityKey and credential texts in the form the server reads them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)   // AppApplication is not in the build yet
class CredentialEncryptorTest {

    @Test
    fun securityKeyIsTheLowerCaseHexMd5() {
        assertEquals("d47674ac2c7e54972b55dccb0338e717", CredentialEncryptor.encryptMd5(""))
        assertEquals("9098b617171e5464c43a69093fed6963", CredentialEncryptor.encryptMd5("abc"))
        // UTF-8 bytes, as ApiClient hashes the body values joined with the token
        assertEquals("eff491e1f3b534c9390ed16d7293fc11", CredentialEncryptor.encryptMd5("Rp 1.000|é|tok"))
    }

    @Test
    fun credentialDecryptsWithTheMd5OfTheCredentialKey() {
        val credential = "123456|1700000000,3"
        val encrypted = CredentialEncryptor.encrypt(RuntimeEnvironment.getApplication(), credential)
        // java.util.Base64's basic decoder rejects line breaks, so a wrapped output would fail to
        // decode below.
        assertEquals(-1, encrypted.indexOf('\n'))
        assertNotEquals(credential, encrypted)

        // The 16-byte MD5 digest is used as the key as it is, which makes it an AES-128 key.
        val key = MessageDigest.getInstance("MD5").digest("papaya-credential".toByteArray(Charsets.UTF_8))
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"))
        // Decrypting must give back exactly the original text, which shows the key, mode and
        // padding all match.
        assertEquals(credential, String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), Charsets.UTF_8))
    }
}
