package e.g.a.b

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import e.g.a.b.i.a.d.b as TabHistory

/**
 * The bottom-tab fragment controller that HomeView calls under these names (written from its calls, as no served
 * library answers to them): one root fragment per tab in [containerId], all added at the start when the options say
 * so and shown one at a time. k(pos) switches tab, b() tells whether back has a tab to return to and f() returns to
 * it; the listener hears each switch.
 */
class a(
    private val fragmentManager: FragmentManager,
    private val containerId: Int,
    private val fragments: List<Fragment>,
    private val listener: b,
    private val options: e
) {
    private var current = -1

    init {
        if (options.createEager) {
            val transaction = fragmentManager.beginTransaction()
            fragments.forEachIndexed { pos, fragment ->
                transaction.add(containerId, fragment, "tab$pos")
                if (pos != options.initialTab) transaction.hide(fragment)
            }
            transaction.commit()
            current = options.initialTab
        } else {
            show(options.initialTab)
        }
    }

    private fun show(pos: Int) {
        val transaction = fragmentManager.beginTransaction()
        if (current >= 0) transaction.hide(fragments[current])
        val fragment = fragments[pos]
        if (fragment.isAdded) transaction.show(fragment) else transaction.add(containerId, fragment, "tab$pos")
        transaction.commit()
        current = pos
    }

    /** Switches to tab [pos]; the tab shown already is left as it is. */
    fun k(pos: Int) {
        if (pos == current || pos !in fragments.indices) return
        options.history.a(current)
        show(pos)
        listener.a(pos)
    }

    /** Whether back has a tab to return to. */
    fun b(): Boolean = options.history.c()

    /** Returns to the tab before this one. */
    fun f() {
        if (!b()) return
        val pos = options.history.d()
        show(pos)
        listener.a(pos)
    }
}

/** Hears each tab switch, by the user or by back. */
interface b {
    fun a(pos: Int)
}

/** The controller's options: the tab shown first, whether all tabs are made at the start, and the back history. */
class e(val initialTab: Int, val createEager: Boolean, val history: TabHistory)
