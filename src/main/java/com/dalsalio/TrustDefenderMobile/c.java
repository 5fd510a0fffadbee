/*
 * Reads the default WebView user agent for the given context. b starts a worker thread with a
 * one-count latch, blocks until the latch opens, and then returns whatever j has stored in h.
 */
package com.dalsalio.TrustDefenderMobile;

import android.content.Context;
import android.webkit.WebSettings;

import java.util.concurrent.CountDownLatch;

public class c
{
    private final Context a;
    /**
     * Starts empty, and j is the only code that writes it.
     */
    private String h = "";

    public c(Context context)
    {
        a = context;
    }

    void j() throws InterruptedException
    {
        // getDefaultUserAgent is a static call that needs only a context, not a WebView instance.
        h = WebSettings.getDefaultUserAgent(a);
    }

    /** Gathers the browser info on a worker thread and waits for it. */
    public String b() throws InterruptedException
    {
        CountDownLatch latch = new CountDownLatch(1);
        new Thread(new e(this, this, latch)).start();
        // Blocks with no timeout until the latch's single count is taken; an interrupt while
        // waiting propagates as InterruptedException.
        latch.await();
        // Only j writes h, so this is "" unless j ran before the latch opened.
        return h;
    }
}
