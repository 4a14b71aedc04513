package app.utils

import org.junit.Assert.assertEquals
import org.junit.Test

/** The amount and date texts the screens show and read back. */
class FormatTest {

    @Test
    fun amountsAreGroupedWithDotsTheWayTheAmountFieldsReadThemBack() {
        assertEquals("0", 0.0.formatNumber())
        assertEquals("999", 999.0.formatNumber())
        assertEquals("1.500.000", 1500000.0.formatNumber())
        assertEquals("-25.000", (-25000.0).formatNumber())
        assertEquals("12.346", 12345.6.formatNumber())   // no decimals
        // the top-up and transfer amount fields strip "." and parse what they show, then format it again
        var shown = "0"
        for (typed in "1050000") {
            shown = (shown + typed).replace(".", "").toDouble().formatNumber()
        }
        assertEquals("1.050.000", shown)
    }

    @Test
    fun datesAreRewrittenFromOnePatternToAnother() {
        assertEquals("05/04/2023 13:45", "2023-04-05T13:45:10".formatDate("yyyy-MM-dd'T'HH:mm:ss", "dd/MM/yyyy HH:mm"))
        assertEquals("2023-04-05", "05/04/2023".formatDate("dd/MM/yyyy", "yyyy-MM-dd"))
        assertEquals("05 Januari 2023", "2023-01-05T08:00:00".formatDate("yyyy-MM-dd'T'HH:mm:ss", "dd MMMM yyyy"))
        // text that does not match the pattern is shown as it came
        assertEquals("kemarin", "kemarin".formatDate("yyyy-MM-dd", "dd/MM/yyyy"))
    }
}
