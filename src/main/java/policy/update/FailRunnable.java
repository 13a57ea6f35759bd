/*
 * Posted when there is no download URL; reports error 6002 to the request's callback, if one is
 * set.
 */
package policy.update;

class FailRunnable implements Runnable {

    final PolicyRequest request;

    FailRunnable(PolicyRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        if (request.callback != null) {
            request.callback.onError(6002, "url is null");
        }
    }
}
