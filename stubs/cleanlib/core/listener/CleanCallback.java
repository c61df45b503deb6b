/*
 * Stand-in for the cleanlib ad SDK: the answer to CleanHelper.init.
 */
package cleanlib.core.listener;

public interface CleanCallback {
    void onSuccess();

    void onFailure();
}
