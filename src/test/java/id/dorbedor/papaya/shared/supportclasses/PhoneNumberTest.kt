/*
 * Checks that convertPhoneNumberID brings +62, 62, bare and spaced numbers to one 0-prefixed local
 * form with the separators removed. Also checks the length and prefix rules of isValidPhoneNumber,
 * and its overload that takes a context and a region.
 */
package id.dorbedor.papaya.shared.supportclasses

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The phone numbers the login and the biller forms accept. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)   // AppApplication is not in the build yet
class PhoneNumberTest {

    @Test
    fun indonesianNumbersAreBroughtToTheLocalForm() {
        assertEquals("081234567890", convertPhoneNumberID("+62 812-3456-7890"))
        assertEquals("081234567890", convertPhoneNumberID("6281234567890"))
        // With no leading 0 or 62, a 0 is added in front: 81234567890 becomes 081234567890.
        assertEquals("081234567890", convertPhoneNumberID("81234567890"))
        assertEquals("081234567890", convertPhoneNumberID("0812 3456 7890"))
    }

    @Test
    fun onlyMobileNumbersOfTenToThirteenDigitsAreValid() {
        // The bounds are inclusive: 10 and 13 digits pass, while 9 and 14 digits fail.
        assertTrue(isValidPhoneNumber("0812345678"))
        assertTrue(isValidPhoneNumber("0812345678901"))
        assertFalse(isValidPhoneNumber("081234567"))        // too short
        assertFalse(isValidPhoneNumber("08123456789012"))   // too long
        // This number has ten digits, so only its 021 prefix makes it fail.
        assertFalse(isValidPhoneNumber("0212345678"))       // a land line
        // The one-argument form does not convert, so call convertPhoneNumberID first.
        assertFalse(isValidPhoneNumber("6281234567890"))    // not converted
        val context = RuntimeEnvironment.getApplication()
        // The region overload takes the raw international form and still rejects a land line.
        assertTrue(isValidPhoneNumber(context, "+62 812-3456-7890", "ID"))
        assertFalse(isValidPhoneNumber(context, "+62 21-345-678", "ID"))
    }
}
