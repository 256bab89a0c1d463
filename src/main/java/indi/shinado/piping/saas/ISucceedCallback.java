/*
 * Callback that reports success or failure of an operation, each with a message string.
 */
package indi.shinado.piping.saas;

public interface ISucceedCallback {
    void onSucceed(String message);

    void onFail(String message);
}
