package id.dorbedor.papaya.host

import stubs.server.papaya.PapayaServer

/** Types [digits] on the keypad of the screen on top. */
fun Phone.keypad(digits: String): Phone {
    digits.forEach { tap("lblKeyboard$it") }
    return this
}

/** A new user as the app registers one: from the launcher through onboarding, OTP, profile and PIN to home. */
fun Phone.register(msisdn: String, pin: String = "123456", name: String = "Budi Santoso", email: String = "budi@example.com"): Phone {
    launch().settle(4000)
    tap("btnOnboardingLoginRegis").tap("btnOnboardingLoginRegis")
    type("txtInputMobileNumber", msisdn).tap("btnNext").settle(1000)
    type("txtInputOTP", PapayaServer.lastOtp(msisdn) ?: error("no OTP sent to $msisdn")).settle(1000)
    type("txtInfoNama", name).type("txtInfoEmail", email).tap("cbInfoAgreement").tap("action_next")
    keypad(pin).tap("action_next").keypad(pin).tap("action_next").settle(1000)
    return tap("btnOK").settle(1500)
}
