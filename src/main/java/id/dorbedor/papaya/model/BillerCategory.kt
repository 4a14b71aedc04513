/*
 * Holds a biller category as a Parcelable record that can nest child categories of the same type.
 * Every property has a default, so the no-argument form yields an empty, active category with two
 * cells per row. The JSON constructor first runs that default form, then overwrites each property
 * from the matching key of the node. It hands nested arrays and objects to the BillerCategory,
 * BillerFilter, BillerField and BillerInfo constructors.
 */
package id.dorbedor.papaya.model

import android.os.Parcelable
import app.common.text.utils.TextUtils2
import app.utils.getArray
import app.utils.getBoolean
import app.utils.getObject
import app.utils.getString
import h.a.a as JsonNode
import kotlinx.android.parcel.Parcelize

@Parcelize
data class BillerCategory(
    var tags: ArrayList<String> = arrayListOf(),
    var icon: String = "",
    var is_delete: Boolean = false,
    var type: String = "",
    var isActive: Boolean = true,
    var parentId: String =  "",
    var category: ArrayList<BillerCategory> = arrayListOf(),
    var title: String =  "",
    var _id: String =  "",
    var description: String =  "",
    var subtitle: String =  "",
    var value: String =  "",
    var cellPerRows: Int = 2,
    var filter: BillerFilter = BillerFilter(),
    var fields: ArrayList<BillerField> = arrayListOf(),
    var info: BillerInfo = BillerInfo(),
    var positionIndex: String =  ""
) : Parcelable {

    /**
     * Builds the whole subtree from one node, since each child category parses its own children in
     * turn.
     */
    constructor(data: JsonNode) : this() {
        tags = getArray(data, "tags").map { getString(it, "tags") } as ArrayList<String>
        icon = getString(data, "icon")
        is_delete = getBoolean(data, "is_delete")
        type = getString(data, "type")
        isActive = getBoolean(data, "isActive")
        parentId = getString(data, "parentId")
        // Recursion stops at any node whose category array yields no elements.
        category = getArray(data, "category").map { BillerCategory(it) } as ArrayList<BillerCategory>
        title = getString(data, "title")
        _id = getString(data, "_id")
        description = getString(data, "description")
        subtitle = getString(data, "subtitle")
        value = getString(data, "value")
        // Falls back to two cells per row when the value is not a number
        cellPerRows = getString(data, "cellPerRows").let { num ->
            if (TextUtils2.isNumeric(num)) num.toInt()
            else 2
        }
        // Filter and info each come from a single nested object, while fields comes from an array
        // of objects.
        filter = BillerFilter(getObject(data, "filter"))
        fields = getArray(data, "fields").map { BillerField(it) } as ArrayList<BillerField>
        info = BillerInfo(getObject(data, "info"))
        positionIndex = getString(data, "positionIndex")
    }
}
