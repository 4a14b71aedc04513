/*
 * Robolectric tests follow an offline QR payment through the SDK's screens, each test with a fresh
 * SdkHost that is closed afterwards. invoiceFor opens the scanner, scans, types an amount on the
 * screen the scan started and returns the invoice once its pay button is enabled. The tests then
 * add a tip, read the breakdown, pay, and set the invoice's state on host.server to reach the
 * receipt or the failure screen. Dialog fragments are found by tag after the main looper is idled.
 * The latest AlertDialog is read through answerDialog, which returns its message and closes it.
 */
package com.mivivel.PayByQR;

import static com.mivivel.PayByQR.SdkHost.answerDialog;
import static com.mivivel.PayByQR.SdkHost.next;
import static com.mivivel.PayByQR.SdkHost.scan;
import static com.mivivel.PayByQR.SdkHost.text;
import static com.mivivel.PayByQR.SdkHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.mivivel.PayByQR.activity.FailedActivity;
import com.mivivel.PayByQR.activity.InvoiceDetailActivity;
import com.mivivel.PayByQR.activity.OfflineQRActivity;
import com.mivivel.PayByQR.activity.PaymentSuccessActivity;
import com.mivivel.PayByQR.activity.PromoDetailActivity;
import com.mivivel.PayByQR.activity.ScanQRActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import app.resources.id.ResourceIds;
import app.ui.PaymentPollThread;

/**
 * Paying by a scanned QR: the invalid-QR dialog, or for an offline QR the amount, the invoice
 * with its loyalty discount, a tip, the host paying it, and the SDK following its status on the server stand-in to the receipt, to the failure once
 * the polls run out, or to the points a points program gave.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OfflineQrPaymentTest {
    private SdkHost host;

    @Before
    public void start() throws Exception {
        host = new SdkHost();
    }

    @After
    public void stop() {
        host.close();
    }

    /** From the main screen's pay action, scans the QR, types the amount and waits for the invoice. */
    private InvoiceDetailActivity invoiceFor(String offlineQr, String amount) throws Exception {
        ScanQRActivity scanScreen = host.openScan();
        scan(offlineQr);
        // The scan starts the amount screen later, so the test waits for the started intent before
        // next builds that screen.
        waitForNextScreen(scanScreen);
        OfflineQRActivity amountScreen = next(scanScreen, OfflineQRActivity.class);
        EditText amountEdit = amountScreen.findViewById(ResourceIds.activity_offlineQR_amount_edit);
        amountEdit.setText(amount);
        // The field reformats itself as it is set. The expected text uses %,d, so an amount of
        // 50000 is expected to show as "Rp 50,000".
        assertEquals("Rp " + String.format("%,d", Integer.parseInt(amount)), amountEdit.getText().toString());
        amountScreen.findViewById(ResourceIds.activity_offlineQR_btn_lanjut).performClick();
        InvoiceDetailActivity invoice = next(amountScreen, InvoiceDetailActivity.class);
        // The test waits for the pay button to be enabled rather than for the screen to open,
        // because the invoice fills in after it opens.
        waitFor(() -> invoice.findViewById(ResourceIds.activity_invoiceDetail_btn_pay).isEnabled());
        return invoice;
    }

    private static View dialog(FragmentActivity screen, String tag) {
        // Idling first lets a pending dialog show commit, so the tag lookup finds the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    private static void waitForNextScreen(Activity from) throws Exception {
        // Peeking leaves the started intent in place for next to take.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
    }

    /** Scans the text and closes the invalid-QR dialog that follows; returns its message. */
    private static String invalidQr(String text) throws Exception {
        scan(text);
        // isShowing rules out the dialog that the previous invalidQr call already closed, which
        // stays the latest until a new one appears.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return answerDialog();
    }

    @Test
    public void aPaidExpiredOrUnknownQrShowsTheInvalidQrDialogAndScanningGoesOn() throws Exception {
        ScanQRActivity scanScreen = host.openScan();
        assertEquals("This QR code has already been paid.", invalidQr("INV-0002"));
        assertEquals("This QR code has expired.", invalidQr("INV-0003"));           // cancelled
        assertEquals("This QR code was not found.", invalidQr("INV-9999"));
        assertEquals("This item is not valid.", invalidQr("STORE:M009:G9"));
        // None of the invalid scans leaves the scanner for another screen.
        assertNull(shadowOf(scanScreen).getNextStartedActivity());
    }

    @Test
    public void anAmountPastAnIntsRangeShowsTheMaximumAndKeepsTheLastAmount() throws Exception {
        ScanQRActivity scanScreen = host.openScan();
        scan("QR-M001");
        waitForNextScreen(scanScreen);
        OfflineQRActivity amountScreen = next(scanScreen, OfflineQRActivity.class);
        EditText amountEdit = amountScreen.findViewById(ResourceIds.activity_offlineQR_amount_edit);
        // 5,000,000,000 is past Integer.MAX_VALUE, which is 2,147,483,647. The maximum dialog
        // appears, and the field goes back to the amount it had before, Rp 0, because nothing was
        // typed earlier.
        amountEdit.setText("5000000000");
        assertEquals("The maximum amount is Rp 100,000,000.", answerDialog());
        assertEquals("Rp 0", amountEdit.getText().toString());
    }

    @Test
    public void payAnAmountWithATipAndSeeTheReceiptOnceItIsPaid() throws Exception {
        InvoiceDetailActivity invoice = invoiceFor("QR-M001", "50000");
        assertEquals("Kopi Tugu Tani", text(invoice, ResourceIds.activity_invoiceDetail_merchant));
        // The merchant's 10% discount applies: 50,000 less 5,000 leaves 45,000 to pay.
        assertEquals("Diskon 10% Kopi Tugu Tani", text(invoice, ResourceIds.activity_invoiceDetail_notification));
        assertEquals("Rp 45,000", text(invoice, ResourceIds.activity_invoiceDetail_paidAmount));

        invoice.findViewById(ResourceIds.header_bar_action_tip).performClick();
        View tip = dialog(invoice, "DIALOG_TIP");
        // The second proposed tip is Rp 5,000.
        assertEquals("+ Rp 5,000", text(tip, ResourceIds.dialog_tip_proposition_2));
        // the dialog's window is wide enough for the whole amount in its field
        EditText amount = tip.findViewById(ResourceIds.dialog_tip_amount_edit);
        // The width left for text, the field's width less both total paddings, must be wider than
        // "Rp 0" drawn with the field's own paint.
        assertTrue(amount.getWidth() - amount.getTotalPaddingLeft() - amount.getTotalPaddingRight() > amount.getPaint().measureText("Rp 0"));
        // 9,999,999,999 is over the Rp 50,000 tip limit. answerDialog reads that message and
        // closes the dialog before the proposition is clicked.
        amount.setText("9999999999");
        assertEquals("The maximum tip is Rp 50,000.", answerDialog());
        tip.findViewById(ResourceIds.dialog_tip_proposition_2).performClick();
        tip.findViewById(ResourceIds.dialog_tip_btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The amount to pay becomes 45,000 plus the 5,000 tip, which is 50,000.
        assertEquals("Rp 50,000", text(invoice, ResourceIds.activity_invoiceDetail_paidAmount));

        invoice.findViewById(ResourceIds.activity_invoiceDetail_btn_rincian).performClick();
        View breakdown = dialog(invoice, "DIALOG_PAYMENT_DETAIL");
        // The breakdown adds up as 50,000 purchase, less a 5,000 discount, plus a 5,000 tip,
        // giving 50,000 to pay.
        assertEquals("Rp 50,000", text(breakdown, ResourceIds.dialog_payment_detail_total_belanja));
        assertEquals("Diskon 10%", text(breakdown, ResourceIds.dialog_payment_detail_diskon_label));
        assertEquals("- Rp 5,000", text(breakdown, ResourceIds.dialog_payment_detail_diskon));
        // each row's label stands apart from its amount
        assertTrue(breakdown.findViewById(ResourceIds.dialog_payment_detail_diskon_label).getRight()
                < breakdown.findViewById(ResourceIds.dialog_payment_detail_diskon).getLeft());
        assertEquals("Rp 5,000", text(breakdown, ResourceIds.dialog_payment_detail_tip));
        assertEquals("Rp 50,000", text(breakdown, ResourceIds.dialog_payment_detail_total_bayar));
        breakdown.findViewById(ResourceIds.dialog_payment_detail_btn_ok).performClick();

        // the host gets the invoice to pay; the SDK shows the receipt once the server has it paid
        invoice.findViewById(ResourceIds.activity_invoiceDetail_btn_pay).performClick();
        // The pay click hands the host an object, recorded as the first value under l, and the
        // lines below check its fields against the invoice id and the amounts above.
        e.b.a.q.b paid = (e.b.a.q.b) host.calls.get("l")[0];
        assertEquals("QR-M001", paid.a);
        assertArrayEquals(new int[]{50000, 50000, 5000, 5000}, new int[]{paid.b, paid.c, paid.d, paid.i});
        // Marking the invoice PAID on the server is what the SDK's status polling has to notice
        // before it opens the receipt.
        host.server.setInvoiceState("QR-M001", "PAID");
        waitForNextScreen(invoice);
        PaymentSuccessActivity receipt = next(invoice, PaymentSuccessActivity.class);
        assertEquals("QR-M001", text(receipt, ResourceIds.activity_success_detail_invoice_id));
        assertEquals("Diskon 10%", text(receipt, ResourceIds.activity_success_detail_diskon_label));
        assertEquals("- Rp 5,000", text(receipt, ResourceIds.activity_success_detail_diskon));
        assertEquals("Rp 5,000", text(receipt, ResourceIds.activity_success_detail_tip));
        assertEquals("Rp 50,000", text(receipt, ResourceIds.activity_success_detail_total_bayar));
        // With no points program for this merchant, the loyalty section stays hidden.
        assertEquals(View.GONE, receipt.findViewById(ResourceIds.activity_success_loyalty_root).getVisibility());

        receipt.findViewById(ResourceIds.activity_success_btn_OK).performClick();
        // The OK click passes 0 and the success text under k, then the receipt finishes.
        assertArrayEquals(new Object[]{0, "Payment successful"}, host.calls.get("k"));
        assertTrue(receipt.isFinishing());
    }

    @Test
    public void anInvoiceNotPaidWithinThePollsFails() throws Exception {
        InvoiceDetailActivity invoice = invoiceFor("QR-M001", "30000");
        invoice.findViewById(ResourceIds.activity_invoiceDetail_btn_pay).performClick();
        // the same branch as after 30 polls a second apart, after two
        Field thread = InvoiceDetailActivity.class.getDeclaredField("pollThread");
        Field maxRetries = PaymentPollThread.class.getDeclaredField("maxRetries");
        thread.setAccessible(true);
        maxRetries.setAccessible(true);
        maxRetries.setInt(thread.get(invoice), 2);

        waitForNextScreen(invoice);
        FailedActivity failed = next(invoice, FailedActivity.class);
        assertEquals("Payment timed out", text(failed, ResourceIds.activity_failed_text_header));
        assertEquals("Too many tries.", text(failed, ResourceIds.activity_failed_text_error_detail));
        assertEquals("Invoice QR-M001", text(failed, ResourceIds.activity_failed_text_invoice_id));
        failed.findViewById(ResourceIds.activity_failed_btn_OK).performClick();
        // The failure's OK passes 12 and the error text under k.
        assertArrayEquals(new Object[]{12, "Too many tries."}, host.calls.get("k"));
    }

    @Test
    public void aPointsProgramShowsThePointsEarnedAndLeadsToTheProgram() throws Exception {
        InvoiceDetailActivity invoice = invoiceFor("QR-M002", "120000");     // no discount at Sate Pak Kumis
        assertEquals(View.GONE, invoice.findViewById(ResourceIds.activity_invoiceDetail_notification).getVisibility());
        invoice.findViewById(ResourceIds.activity_invoiceDetail_btn_pay).performClick();
        e.b.a.q.b paid = (e.b.a.q.b) host.calls.get("l")[0];
        assertArrayEquals(new String[]{"", ""}, new String[]{paid.g, paid.h});     // no discount type or program
        // PAID_AND_CHECKED, unlike the PAID state used in the tip test, leads to a receipt that
        // shows points.
        host.server.setInvoiceState("QR-M002", "PAID_AND_CHECKED");
        waitForNextScreen(invoice);
        PaymentSuccessActivity receipt = next(invoice, PaymentSuccessActivity.class);
        // 2 points for Rp 120,000 (one per Rp 50,000) on the 4 the user had
        assertEquals("+2", text(receipt, ResourceIds.activity_success_text_poin_earned));
        // The balance is the 4 points held plus the 2 earned, out of 10.
        assertEquals("6/10", text(receipt, ResourceIds.activity_success_text_poin_balance));

        receipt.findViewById(ResourceIds.activity_success_btn_info_loyalty).performClick();
        View info = dialog(receipt, "DIALOG_LOYALTY_INFO");
        assertEquals("Voucher Rp 15.000 Sate Pak Kumis", text(info, ResourceIds.dialog_loyalty_info_label));
        info.findViewById(ResourceIds.dialog_loyalty_info_btn_cek_promo).performClick();
        // The dialog's promo button opens the program's detail screen, which carries the same
        // title.
        PromoDetailActivity program = next(receipt, PromoDetailActivity.class);
        assertEquals("Voucher Rp 15.000 Sate Pak Kumis", text(program, ResourceIds.header_bar_title));
        assertEquals(View.VISIBLE, program.findViewById(ResourceIds.header_bar_action_done).getVisibility());
    }
}
