package work.constraints

import androidx.work.ListenableWorker
import androidx.work.Logger
import androidx.work.impl.utils.futures.SettableFuture

private val TAG: String = Logger.tagWithPrefix("ConstraintTrkngWrkr")

val tag: String
    get() = TAG

fun SettableFuture<ListenableWorker.Result>.isSuccess(): Boolean {
    return hasSuccessResult()
}

fun SettableFuture<ListenableWorker.Result>.isFailure(): Boolean {
    return hasFailureResult()
}

/**
 * Each check sets the future to a fixed ListenableWorker.Result and returns whether it was set; the
 * public wrappers above only rename these checks.
 */
private fun SettableFuture<ListenableWorker.Result>.hasSuccessResult(): Boolean {
    return set(ListenableWorker.Result.success())
}

private fun SettableFuture<ListenableWorker.Result>.hasFailureResult(): Boolean {
    return set(ListenableWorker.Result.failure())
}
