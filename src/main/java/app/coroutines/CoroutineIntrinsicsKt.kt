/*
 * Turns a suspend lambda with a receiver into a not-yet-started Continuation that skips dispatcher
 * interception, and can wrap a continuation with its context's interceptor.
 * createCoroutineUnintercepted first wraps the completion with the debug probe. A compiled lambda
 * then builds its own state machine, and any other function goes through
 * createCoroutineFromSuspendFunction, which wraps it in a small two-step state machine. The
 * suppressions allow access to internal standard-library members.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

/**
 * 获取拦截后的协程，无法拦截时返回自身
 */
fun <T> Continuation<T>.intercepted(): Continuation<T> =
        (this as? ContinuationImpl)?.intercepted() ?: this

/**
 * 创建未拦截的协程
 */
public fun <R, T> (suspend R.() -> T).createCoroutineUnintercepted(
    receiver: R,
    completion: Continuation<T>
): Continuation<Unit> {
    // probeCoroutineCreated 创建一个探针
    val probeCompletion = probeCoroutineCreated(completion)
    // Compiled suspend lambdas extend BaseContinuationImpl and implement create, which builds a
    // fresh state machine bound to the receiver and the probed completion.
    return if (this is BaseContinuationImpl) // 判断this是否是BaseContinuationImpl的类型
        create(receiver, probeCompletion)
    else {
        // Any other suspend function type is called as a plain two-argument function whose last
        // argument is the continuation, and it runs only on the first resume.
        createCoroutineFromSuspendFunction(probeCompletion) {
            (this as Function2<R, Continuation<T>, Any?>).invoke(receiver, it)
        }
    }
}

// 协助生成器生成协程
private inline fun <T> createCoroutineFromSuspendFunction(
    completion: Continuation<T>,
    crossinline block: (Continuation<T>) -> Any? // 最后一个参数是闭包的形式
): Continuation<Unit> {
    val context = completion.context
    // 协程没有上下文（EmptyCoroutineContext）时，需要特殊处理
    return if (context === EmptyCoroutineContext)
        // RestrictedContinuationImpl requires an empty context, so it is used only in that case;
        // otherwise ContinuationImpl keeps the completion's context.
        object : RestrictedContinuationImpl(completion as Continuation<Any?>) {
            // 0 means the body has not run yet, 1 means it suspended and is awaiting its final
            // result, and 2 means it has completed.
            private var label = 0

            override fun invokeSuspend(resultData: Result<Any?>): Any? =
                when (label) {
                    // throwOnFailure rethrows if the coroutine was started with a failure. block
                    // receives this wrapper, so a body that suspends later resumes back here with
                    // label 1.
                    0 -> {
                        label = 1
                        resultData.throwOnFailure()
                        block(this) // run body
                    }
                    // Reached only after the body suspended: the value it resumes with becomes the
                    // coroutine's result, or its exception is rethrown.
                    1 -> {
                        label = 2
                        resultData.throwOnFailure() // this is the result if left without suspension
                        resultData.getOrNull()
                    }
                    else -> error("This coroutine had already completed")
                }
        }

    else object : ContinuationImpl(completion as Continuation<Any?>, context) {
        private var label = 0

        /**
         * This is the same two-step state machine as the restricted branch, keeping the context so
         * the continuation can still be intercepted.
         */
        override fun invokeSuspend(resultData: Result<Any?>): Any? =
            when (label) {
                0 -> {
                    label = 1
                    resultData.throwOnFailure()
                    block(this) // run body
                }
                1 -> {
                    label = 2
                    resultData.throwOnFailure() // this is the result if left without suspension
                    resultData.getOrNull()
                }
                else -> error("This coroutine had already completed")
            }
    }
}
