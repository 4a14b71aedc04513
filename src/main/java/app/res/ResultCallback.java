/*
 * Delivers one String result to whoever implements its single abstract method.
 */
package app.res;

public interface ResultCallback {
    void onResult(String value);
}
