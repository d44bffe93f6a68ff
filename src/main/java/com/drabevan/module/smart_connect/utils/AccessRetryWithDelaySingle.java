/*
 * For each error in the stream it is given, either waits delayMillis before the next attempt or
 * hands the error to Flowable.error, depending on a running count and on the error's class. The
 * Function shape matches the hook RxJava's retry-when operators take.
 */
package com.drabevan.module.smart_connect.utils;

import com.drabevan.module.smart_connect.exception.AccessTryException;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;

public class AccessRetryWithDelaySingle implements Function<Flowable<? extends Throwable>,Publisher<?>>
{

    public final int maxRetries;
    public final int delayMillis;
    /**
     * The count lives on the instance and is never reset, so every stream that reuses one instance
     * draws on the same budget.
     */
    public int retryCount;
    public Class<? extends Throwable> retryOnClass = AccessTryException.class;

    public AccessRetryWithDelaySingle(final int maxRetries, final int delayMillis) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
    }

    public AccessRetryWithDelaySingle(final int maxRetries, final int delayMillis, Class<? extends Throwable> retryOnClass) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
        this.retryOnClass = retryOnClass;
    }

    @Override
    public Publisher<?> apply(Flowable<? extends Throwable> flowable) {
        return flowable
                .flatMap(throwable -> {
                    // The count goes up before the class test, so errors of other classes also use
                    // up retries. With maxRetries 3, the first three AccessTryException errors get
                    // the delay and the fourth goes to Flowable.error.
                    if (++retryCount <= maxRetries && retryOnClass.isInstance(throwable))
                    {
                        // 延迟后触发重试
                        return Flowable.timer(delayMillis, TimeUnit.MILLISECONDS);
                    } else {
                        return Flowable.error(throwable);
                    }
                });
    }
}
