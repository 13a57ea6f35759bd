package policy.update;

/**
 * This is the policy update callback
 */
public interface PolicyCallback {
    /**
     * the failed CallBack
     */
    void onError(int code, String msg);

    /**
     * the success CallBack
     */
    void onSuccess(int code, long newVersion, String content);
}
