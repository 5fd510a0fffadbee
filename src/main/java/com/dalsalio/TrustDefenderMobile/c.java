package com.dalsalio.TrustDefenderMobile;

import android.content.Context;
import android.webkit.WebSettings;

import java.util.concurrent.CountDownLatch;

public class c
{
    static String i = c.class.getName();

    private final Context a;
    private String h = "";

    public c(Context context)
    {
        a = context;
    }

    static void access$3900(c c1) throws InterruptedException
    {
        c1.j();
    }

    private void j() throws InterruptedException
    {
        h = WebSettings.getDefaultUserAgent(a);
    }

    /** Gathers the browser info on a worker thread and waits for it. */
    public String b() throws InterruptedException
    {
        CountDownLatch countdownlatch = new CountDownLatch(1);
        new Thread(new e(this, this, countdownlatch)).start();
        countdownlatch.await();
        return h;
    }
}
