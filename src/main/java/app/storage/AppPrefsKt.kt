/*
 * Caches session data in ConfigHelper as Gson JSON strings, one key per model. Most getters fall
 * back to "{}" when their key is missing, so they return an object with default fields instead of
 * failing. User writes are read-modify-write: they load the stored User, change some fields and
 * write the whole object back through storeUser, so fields not copied keep their stored values.
 * Favourites live as one Favourites wrapper under favourite_list and are matched by id. removeUser
 * deletes the user JSON and most cached keys.
 */
package app.storage

import android.content.Context
import app.utils.ConfigHelper
import com.google.gson.Gson
import id.dorbedor.papaya.model.BalanceInquiry
import id.dorbedor.papaya.model.Favourite
import id.dorbedor.papaya.model.Favourites
import id.dorbedor.papaya.model.Menu
import id.dorbedor.papaya.model.PaymentMethod
import id.dorbedor.papaya.model.Promo
import id.dorbedor.papaya.model.UpdateProfile
import id.dorbedor.papaya.model.User
import id.dorbedor.papaya.shared.supportclasses.DebugLogger

/**
 * Removes the first entry whose id matches and writes the list back, even when nothing matched;
 * the break right after removeAt stops the loop from indexing past the shrunken list.
 */
fun deleteFavourite(context: Context, favourite: Favourite) = with(context) {
    val list = getListFavourite(this)
    if (isFavouriteAdded(this, favourite)) {
        val size = list.size
        for (i in 0 until size) {
            if (list[i].id == favourite.id) {
                list.removeAt(i)
                break
            }
        }
    }
    val favourites = Favourites(list)
    ConfigHelper.put(this, "favourite_list", Gson().toJson(favourites))
}

/**
 * A missing key also leaves "{}", so callers get a BalanceInquiry with default fields rather than
 * an exception.
 */
fun getBalance(context: Context): BalanceInquiry = with(context) {
    var balanceString = "{}"
    if (ConfigHelper.contains(this, "balance")) {
        val savedBalance = ConfigHelper.getString(this, "balance")
        // an empty stored value falls back to an empty object
        if (savedBalance.isNotEmpty()) {
            balanceString = savedBalance
        }
    }
    return Gson().fromJson(balanceString, BalanceInquiry::class.java)
}

/**
 * The returned list is the parsed wrapper's own list, which saveFavourite and deleteFavourite
 * change in place before writing it back.
 */
fun getListFavourite(context: Context): ArrayList<Favourite> = with(context) {
    val favouriteString = if (ConfigHelper.contains(this, "favourite_list")) {
        ConfigHelper.getString(this, "favourite_list")
    } else {
        "{}"
    }
    DebugLogger.instance.log("getListFavourite", favouriteString)
    return Gson().fromJson(favouriteString, Favourites::class.java).listFavourite
}

fun getMenu(context: Context): Menu = with(context) {
    val menuString = if (ConfigHelper.contains(this, "menu")) ConfigHelper.getString(this, "menu") else "{}"
    return Gson().fromJson(menuString, Menu::class.java)
}

/**
 * Returns an empty string when no token has been stored.
 */
fun getNotifToken(context: Context): String = with(context) {
    return if (ConfigHelper.contains(this, "notif_token")) ConfigHelper.getString(this, "notif_token") else ""
}

fun getPaymentMethod(context: Context): PaymentMethod = with(context) {
    val paymentMethodString = if (ConfigHelper.contains(this, "payment_method")) {
        ConfigHelper.getString(this, "payment_method")
    } else {
        "{}"
    }
    return Gson().fromJson(paymentMethodString, PaymentMethod::class.java)
}

fun getPromo(context: Context): Promo = with(context) {
    val promoString = if (ConfigHelper.contains(this, "promo")) ConfigHelper.getString(this, "promo") else "{}"
    return Gson().fromJson(promoString, Promo::class.java)
}

/**
 * Every user-updating function below starts from the object parsed here.
 */
fun getUser(context: Context): User = with(context) {
    val userString = ConfigHelper.getUserJson(this)
    return Gson().fromJson(userString, User::class.java)
}

/**
 * Loads a fresh copy of the list and does a linear search by id; an empty list returns false
 * before the loop.
 */
fun isFavouriteAdded(context: Context, favourite: Favourite): Boolean = with(context) {
    val list = getListFavourite(this)
    if (list.size == 0) {
        return false
    }
    val size = list.size
    for (i in 0 until size) {
        if (list[i].id == favourite.id) {
            return true
        }
    }
    return false
}

/**
 * True when the flag is missing or false; for example, after removeUser deletes
 * is_opening_welcome, this returns true again.
 */
fun isNotOpeningWelcome(context: Context): Boolean = with(context) {
    return !ConfigHelper.contains(this, "is_opening_welcome") ||
            !ConfigHelper.getBoolean(this, "is_opening_welcome")
}

/**
 * Blanks only the token and keeps every other stored user field.
 */
fun removeToken(context: Context) = with(context) {
    val user = getUser(this)
    user.token = ""
    storeUser(user)
}

/**
 * Keys not removed here, such as notif_token and is_opening_intro_pay_by_qr, keep their values
 * after this call.
 */
fun removeUser(context: Context) = with(context) {
    ConfigHelper.removeUserJson(this)
    ConfigHelper.remove(this, "balance")
    ConfigHelper.remove(this, "promo")
    ConfigHelper.remove(this, "menu")
    ConfigHelper.remove(this, "biller_product")
    ConfigHelper.remove(this, "payment_method")
    ConfigHelper.remove(this, "is_opening_welcome")
    ConfigHelper.remove(this, "favourite_list")
}

fun saveBalance(context: Context, balanceInquiry: BalanceInquiry) = with(context) {
    ConfigHelper.put(this, "balance", Gson().toJson(balanceInquiry))
}

/**
 * Upsert by id: an entry with the same id is overwritten at its position, otherwise the favourite
 * is appended at the end.
 */
fun saveFavourite(context: Context, favourite: Favourite) = with(context) {
    val list = getListFavourite(this)
    if (isFavouriteAdded(this, favourite)) {
        // replace the stored entry that has the same id
        list.mapIndexed { index, item ->
            if (item.id == favourite.id) {
                list[index] = favourite
            }
        }
    } else {
        list.add(favourite)
    }
    val favourites = Favourites(list)
    ConfigHelper.put(this, "favourite_list", Gson().toJson(favourites))
}

fun saveMSISDN(context: Context, msisdn: String) = with(context) {
    val user = getUser(this)
    user.msisdn = msisdn
    storeUser(user)
}

fun saveMenu(context: Context, menu: Menu) = with(context) {
    ConfigHelper.put(this, "menu", Gson().toJson(menu))
}

fun savePaymentMethod(context: Context, paymentMethod: PaymentMethod) = with(context) {
    ConfigHelper.put(this, "payment_method", Gson().toJson(paymentMethod))
}

/**
 * Serializes the whole User and replaces the stored user JSON; all user setters in this file write
 * through here.
 */
private fun Context.storeUser(user: User) {
    ConfigHelper.setUserJson(this, Gson().toJson(user))
}

fun savePromo(context: Context, promo: Promo) = with(context) {
    ConfigHelper.put(this, "promo", Gson().toJson(promo))
}

fun saveUID(context: Context, uid: String) = with(context) {
    val user = getUser(this)
    user.uid = uid
    storeUser(user)
}

/**
 * Copies seven profile fields onto the stored user; uid, token and description keep their stored
 * values.
 */
fun saveUpdateUser(context: Context, updateProfile: UpdateProfile) = with(context) {
    val user = getUser(this)
    user.groupId = updateProfile.groupId
    user.email = updateProfile.email
    user.status = updateProfile.status
    user.msisdn = updateProfile.msisdn
    user.dimoApiKey = updateProfile.dimoApiKey
    user.dob = updateProfile.dob
    user.name = updateProfile.name
    storeUser(user)
}

/**
 * Copies nine fields; uid keeps its stored value, unlike in saveUserRegister.
 */
fun saveUser(context: Context, userData: User) = with(context) {
    val user = getUser(this)
    user.groupId = userData.groupId
    user.email = userData.email
    user.token = userData.token
    user.status = userData.status
    user.description = userData.description
    user.msisdn = userData.msisdn
    user.dimoApiKey = userData.dimoApiKey
    user.dob = userData.dob
    user.name = userData.name
    storeUser(user)
}

/**
 * Also copies uid, but not dimoApiKey, which keeps its stored value.
 */
fun saveUserRegister(context: Context, userData: User) = with(context) {
    val user = getUser(this)
    user.uid = userData.uid
    user.groupId = userData.groupId
    user.token = userData.token
    user.email = userData.email
    user.status = userData.status
    user.description = userData.description
    user.msisdn = userData.msisdn
    user.dob = userData.dob
    user.name = userData.name
    storeUser(user)
}

fun saveUserStatus(context: Context, userStatus: String) = with(context) {
    val user = getUser(this)
    user.status = userStatus
    storeUser(user)
}

fun setDoneOpeningIntroPayByQr(context: Context) = with(context) {
    ConfigHelper.put(this, "is_opening_intro_pay_by_qr", true)
}

/**
 * Makes isNotOpeningWelcome return false until removeUser deletes the key.
 */
fun setDoneOpeningWelcome(context: Context) = with(context) {
    ConfigHelper.put(this, "is_opening_welcome", true)
}

fun setNotifToken(context: Context, notif: String) = with(context) {
    ConfigHelper.put(this, "notif_token", notif)
}
