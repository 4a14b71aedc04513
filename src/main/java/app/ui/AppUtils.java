/*
 * Static helpers used by the list adapters: formatAmount turns a digit string into a grouped whole
 * number, formatDate renders epoch milliseconds as day, full month name and year, and
 * showConfirmDialog builds and shows an alert that only its buttons can close. None of them keep
 * state between calls.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateFormat;

import androidx.appcompat.app.AlertDialog;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;

public class AppUtils {

    public static String formatAmount(String amount) {

        // The US currency pattern supplies comma grouping and two fraction digits, so removing the
        // sign leaves a plain number pattern.
        DecimalFormat ndf = (DecimalFormat) NumberFormat.getCurrencyInstance(Locale.US);
        // US currency pattern without the currency sign
        String pattern = ndf.toPattern().replace("¤","").trim();
        DecimalFormat tff = new DecimalFormat(pattern);

        String result = "";
        // Long.parseLong throws NumberFormatException for null, empty or non-digit input, so
        // callers must pass a whole number. Example: "1500" formats to "1,500.00", the character
        // three from the end is '.', and "1,500" is returned; "0" becomes "0.00" and then "0".
        result = result + tff.format(Long.parseLong(amount));

        // Drop the fraction digits together with their separator
        if ( result.charAt(result.length() - 3) == ',' ||
                result.charAt(result.length() - 3) == '.') {
            return result.substring(0, result.length() - 3);
        }
        return result;
    }

    public static String formatDate(long timeMilis) {
        Calendar cal = Calendar.getInstance(new Locale("in_ID"));
        cal.setTimeInMillis(timeMilis);
        String date = "dd MMMM yyyy";

        // The calendar carries the time zone, so it decides which day is shown for a given
        // instant.
        return DateFormat.format(date, cal).toString();
    }

    public static void showConfirmDialog(Context context, String title, String content, String positiveText,
                                         DialogInterface.OnClickListener positiveClick,
                                         String negativeText,
                                         DialogInterface.OnClickListener negativeClick) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null)
            builder.setTitle(title);
        builder.setMessage(content);
        // Back press is disabled here and outside touches are disabled below, so only a button
        // closes the dialog; with both button texts null there is no button at all.
        builder.setCancelable(false);
        if (positiveText != null) {
            // A null listener is replaced by one that only dismisses, so a shown button always
            // closes the dialog.
            builder.setPositiveButton(positiveText, positiveClick != null ? positiveClick : new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeClick != null ? negativeClick : new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
