/*
 * A Runnable that hides the given view's loading indicator.
 */
package id.dorbedor.papaya.screen.home.beranda.banktransfer

class ViewRunnable(private val view: BankTransferListContract) : Runnable {
    override fun run() {
        view.hideLoading()
    }
}
