package e.g.a.b.i.a.d

/**
 * The tab history of the bottom-tab controller (e.g.a.b.a): each tab left goes on it once, at its latest place, so
 * back steps through the tabs visited, newest first, and then leaves.
 */
class b {
    private val tabs = ArrayList<Int>()

    /** Records leaving [tab]. */
    fun a(tab: Int) {
        tabs.remove(tab)
        tabs.add(tab)
    }

    fun c(): Boolean = tabs.isNotEmpty()

    /** Takes the latest tab left off the history. */
    fun d(): Int = tabs.removeAt(tabs.size - 1)
}
