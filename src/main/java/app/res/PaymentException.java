package app.res;

/**
 * A failed SDK server call: the SDK error code (11 for no connection, 14 for an unreadable
 * answer, else the server's own code), with a title and a detail to show.
 */
public class PaymentException extends Exception {
    private final int errorCode;
    private final String errorTitle;
    private final String errorDetail;

    public PaymentException(int errorCode, String errorTitle, String errorDetail) {
        super(errorCode + " " + errorTitle + " " + errorDetail);
        this.errorCode = errorCode;
        this.errorTitle = errorTitle;
        this.errorDetail = errorDetail;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorTitle() {
        return errorTitle;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
