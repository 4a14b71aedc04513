/*
 * Holds an inquiry result: scalar fields, lists of BillerField and BillerCategory, and the text of
 * the JSON it was built from. Each list is parceled as a count followed by its elements inline.
 * createFromParcel reads the count, presizes an ArrayList and reads exactly that many elements.
 * Booleans travel as ints. Unlike the other models this is a plain class, so it gets no generated
 * equals, hashCode or copy.
 */
package id.dorbedor.papaya.model

import android.os.Parcel
import android.os.Parcelable
import app.utils.arrayValue
import app.utils.booleanValue
import app.utils.stringValue
import h.a.a as JsonData

class DimoInquiry(var param: String = "", 
                  var fields: ArrayList<BillerField> = arrayListOf(), 
                  var isOpen: Boolean = false, 
                  var status: String = "", 
                  var isReserved: Boolean = false, 
                  var paymentMethodId: String = "", 
                  var sofId: String = "", 
                  var products: ArrayList<BillerCategory> = arrayListOf(), 
                  var jsonDimoInquiry: String = "") : Parcelable {
  
  constructor(data: JsonData): this() {
    param = data.stringValue("param")
    // Elements go into a fresh list that then replaces the default empty one.
    val listField: ArrayList<BillerField> = arrayListOf()
    // map is used only for its side effect.
    data.arrayValue("fields").map { listField.add(BillerField(it)) }
    fields = listField
    isOpen = data.booleanValue("isOpen")
    status = data.stringValue("status")
    isReserved = data.booleanValue("isReserved")
    paymentMethodId = data.stringValue("paymentMethodId")
    sofId = data.stringValue("sofId")
    val listProducts: ArrayList<BillerCategory> = arrayListOf()
    data.arrayValue("products").map { listProducts.add(BillerCategory(it)) }
    products = listProducts
    // Keeps the source object's toString text, which is parceled along with the parsed fields.
    jsonDimoInquiry = data.toString()
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(param)
    // Writing the count first tells the reader how many records to consume. For example, two
    // fields write 2 and then both records.
    parcel.writeInt(fields.size)
    fields.forEach { it.writeToParcel(parcel, 0) }
    // true is written as 1 and false as 0. The reader treats any nonzero value as true.
    parcel.writeInt(if (isOpen) 1 else 0)
    parcel.writeString(status)
    parcel.writeInt(if (isReserved) 1 else 0)
    parcel.writeString(paymentMethodId)
    parcel.writeString(sofId)
    parcel.writeInt(products.size)
    products.forEach { it.writeToParcel(parcel, 0) }
    parcel.writeString(jsonDimoInquiry)
  }

  class Creator : Parcelable.Creator<DimoInquiry> {
    override fun createFromParcel(p: Parcel) : DimoInquiry {
      val param = p.readString()
      val fieldsSize = p.readInt()
      val fields = ArrayList<BillerField>(fieldsSize)
      // When fieldsSize is 0 the range 1..0 is empty, so no records are read. The loop variable is
      // unused.
      for (billerField in 1..fieldsSize){
        fields.add(BillerField.CREATOR.createFromParcel(p))
      }
      val isOpen = p.readInt() != 0
      val status = p.readString()
      val isReserved = p.readInt() != 0
      val paymentMethodId = p.readString()
      val sofId = p.readString()
      val productsSize = p.readInt()
      val products = ArrayList<BillerCategory>(productsSize)
      for (billerCategory in 1..productsSize){
        products.add(creatorOf<BillerCategory>().createFromParcel(p))
      }
      val jsonDimoInquiry = p.readString()
      // The !! calls rely on the strings having been written non-null, which holds for output from
      // writeToParcel because those properties are non-null.
      return DimoInquiry(param!!, fields, isOpen, status!!, isReserved, paymentMethodId!!, 
        sofId!!, products, jsonDimoInquiry!!)
    }
    override fun newArray(p: Int) : Array<DimoInquiry?> {
      return arrayOfNulls(p)
    }
  }

  companion object {
    
    @JvmField
    val CREATOR: Parcelable.Creator<DimoInquiry> = Creator()
  }
}
