/*
 * Stand-in for the Instamojo payment SDK's result callback (see InstamojoPay).
 */
package instamojo.library;

public interface InstapayListener {
    void onSuccess(String response);

    void onFailure(int code, String reason);
}
