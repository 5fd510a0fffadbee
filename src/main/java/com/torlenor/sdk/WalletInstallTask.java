/*
 * Runs on the thread that checkWalletInstalled starts: it downloads from the manager's walletUrl
 * and opens the installer only if a file came back.
 */
package com.torlenor.sdk;

import java.io.File;

class WalletInstallTask implements Runnable
{
    final SdkManager sdk;

    WalletInstallTask(SdkManager manager)
    {
        sdk = manager;
    }

    @Override
    public void run()
    {
        File apkFile = sdk.downloadApk(sdk.walletUrl);
        if (apkFile != null)
            sdk.installApk(apkFile);
    }
}
