/*
 * Base for Runnables that work for a c and share its latch; both fields are set once at
 * construction.
 */
package com.dalsalio.TrustDefenderMobile;

import java.util.concurrent.CountDownLatch;

abstract class f implements Runnable
{
    final c b;
    final CountDownLatch latch;

    f(c profiler, CountDownLatch latch)
    {
        b = profiler;
        this.latch = latch;
    }
}
