/*
 * Checks that AccountHistory and Menu read JSON nodes built from literal reply text. The cases
 * cover numbers sent as strings, nested lists and objects, and keys the reply leaves out.
 */
package id.dorbedor.papaya.model

import h.a.a
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Models built from the JSON nodes that PapayaApi hands over. */
class ModelJsonTest {

    @Test
    fun accountHistoryFromReply() {
        val reply = a("""{"pageSize":10,"onPage":1,"totalCount":"2","accountBalance":"50000",
            "listAccountHistoryDetails":[{"amount":"12000","type":"PULSA","needReceiptInquiry":true,
              "description":[{"field":"Name","value":"Budi"},{"field":"idPelanggan","value":"0811"}],
              "transfer":{"id":7,"amount":"12000.5","fields":[{"name":"x"}]}}]}""")
        val history = AccountHistory(reply)
        assertEquals(10, history.pageSize)
        // "totalCount" arrives as the string "2" but is read as the number 2, while "pageSize" is
        // already numeric in the reply.
        assertEquals(2, history.totalCount)
        val row = history.listAccountHistoryDetails.single()
        assertEquals("0811", row.value)                 // from the first description entry whose field starts with "id"
        // Two fields, matching the two description entries; the transfer's own one-entry "fields"
        // list is not what is counted here.
        assertEquals(2, row.fields.size)
        assertTrue(row.needReceiptInquiry)
        assertEquals(7, row.transfer.id)
        // The string "12000.5" becomes a Double and is compared with zero tolerance.
        assertEquals(12000.5, row.transfer.amount, 0.0)
    }

    @Test
    fun menuTreeAndAbsentFields() {
        val menu = Menu(a("""{"status":"OK","home":[{"id":"PULSA","title":"Pulsa","isEnable":true,
            "subCategory":[{"id":"DATA"}]}],"filters":[]}"""))
        assertEquals("OK", menu.status)
        // "description" is absent from the reply, so it reads as the empty string; "features" is
        // absent too and reads as an empty list.
        assertEquals("", menu.description)
        assertEquals("DATA", menu.home.single().subCategory.single().id)
        assertTrue(menu.features.isEmpty())
    }
}
