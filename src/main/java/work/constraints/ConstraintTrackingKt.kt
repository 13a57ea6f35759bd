package work.constraints

import logging.WorkLogger

private val TAG: String = WorkLogger.tagWithPrefix("ConstraintTrkngWrkr")

val tag: String
    get() = TAG

fun androidx.work.impl.utils.futures.c_2<androidx.work.c_2.a_2>.isSuccess(): Boolean {
    return hasSuccessResult()
}

fun androidx.work.impl.utils.futures.c_2<androidx.work.c_2.a_2>.isFailure(): Boolean {
    return hasFailureResult()
}

/**
 * Each check passes a fixed value from androidx.work.c_2.a_2 to p and returns its result; the
 * public wrappers above only rename these checks.
 */
private fun androidx.work.impl.utils.futures.c_2<androidx.work.c_2.a_2>.hasSuccessResult(): Boolean {
    return p(androidx.work.c_2.a_2.a())
}

private fun androidx.work.impl.utils.futures.c_2<androidx.work.c_2.a_2>.hasFailureResult(): Boolean {
    return p(androidx.work.c_2.a_2.b())
}
