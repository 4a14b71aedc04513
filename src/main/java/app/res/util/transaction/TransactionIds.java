package app.res.util.transaction;

import java.util.UUID;

/**
 * Transaction IDs that the SDK makes itself, e.g. for a store checkout.
 */
public class TransactionIds {

    /** A new ID, unique to this transaction. */
    public static String create() {
        return UUID.randomUUID().toString();
    }
}
