/*
 * Runs j() on the inherited b, ignores an interruption, and then counts down the shared latch, if
 * there is one, so a thread waiting on it can go on.
 */
package com.dalsalio.TrustDefenderMobile;

import java.util.concurrent.CountDownLatch;

final class e extends f
{
    final c a;

    e(c outer, c profiler, CountDownLatch latch)
    {
        super(profiler, latch);
        a = outer;
    }

    @Override
    public final void run()
    {
        try
        {
            b.j();
        }
        catch (InterruptedException ignored)
        {
        }
        if (latch != null)
        {
            latch.countDown();
        }
    }
}
