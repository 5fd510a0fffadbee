package com.dalsalio.TrustDefenderMobile;

import java.util.concurrent.CountDownLatch;

abstract class f implements Runnable
{
    final c b;
    final CountDownLatch c_3;

    f(c callbackfunc, CountDownLatch countdownlatch)
    {
        b = callbackfunc;
        c_3 = countdownlatch;
    }
}
