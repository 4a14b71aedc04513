/*
 * Mutable holder for a merchant's image integer, description and powered-by text.
 */
package id.dorbedor.papaya.model

class MerchantPayment(
    var imgMerchant: Int = 0,
    var desciption: String = "",
    var poweredBy: String = ""
)
