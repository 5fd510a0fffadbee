package com.dalsalio.TrustDefenderMobile;

import java.util.concurrent.CountDownLatch;

final class e extends f
{
    final c a;

    e(c outer, c callbackfunc, CountDownLatch countdownlatch)
    {
        super(callbackfunc, countdownlatch);
        a = outer;
    }

    @Override
    public final void run()
    {
        try
        {
            String s = c.i;
            c.access$3900(b);
        }
        catch (InterruptedException interruptedexception)
        {
            String s1 = c.i;
        }
        if (c_3 != null)
        {
            String s2 = c.i;
            (new StringBuilder("getBrowserInfo countdown using latch: ")).append(c_3.hashCode()).append(" with count: ").append(c_3.getCount());
            c_3.countDown();
        }
    }
}
