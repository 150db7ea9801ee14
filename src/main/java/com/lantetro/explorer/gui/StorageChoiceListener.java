/*
 * Handles a storage-picker choice by list position. Positions 0 and 1 open the activity's managed
 * dialogs 1 and 2. Position 2 starts Google account selection for Drive, and position 3 starts
 * Dropbox authentication. Both cloud choices first require an active network, and Drive also needs
 * the donate flag file and the unlocker.
 */
package com.lantetro.explorer.gui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AuthActivity;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;

import java.util.Arrays;

final class StorageChoiceListener implements DialogInterface.OnClickListener {
    final LanteTroExplorer explorer;

    StorageChoiceListener(LanteTroExplorer explorer) {
        this.explorer = explorer;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == 0)
            this.explorer.showDialog(1);
        else if (which == 1)
            this.explorer.showDialog(2);
        else if (which == 2) {
            if ((this.explorer.donateFlagFile.exists()) && (this.explorer.isDonateInstalled())) {
                // getActiveNetworkInfo returns null when no network is active, and the result is
                // also kept on the activity.
                this.explorer.networkInfo = this.explorer.connectivityManager.getActiveNetworkInfo();
                if (this.explorer.networkInfo != null) {
                    // The credential is stored on the activity with the full Drive scope; its
                    // account chooser intent is started with request code 1, so the activity
                    // receives the result in onActivityResult.
                    this.explorer.googleCredential = GoogleAccountCredential.usingOAuth2(this.explorer,
                            Arrays.asList(new String[]{"https://www.googleapis.com/auth/drive"}));
                    Intent intent = this.explorer.googleCredential.newChooseAccountIntent();
                    this.explorer.startActivityForResult(intent, 1);
                } else {
                    Toast.makeText(this.explorer, "No internet connection", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this.explorer, "Please get an unlocker to unlock Google Drive.", Toast.LENGTH_SHORT).show();
            }
        } else if (which == 3) {
            this.explorer.networkInfo = this.explorer.connectivityManager.getActiveNetworkInfo();
            if (this.explorer.networkInfo != null) {
                com.dropbox.client2.session.AppKeyPair keyPair = new com.dropbox.client2.session.AppKeyPair("YOUR_DROPBOX_APP_KEY", "YOUR_DROPBOX_APP_SECRET");
                // The session is wrapped in a DropboxAPI stored on the activity; FileOperationTask
                // makes all its Dropbox calls through that object.
                com.dropbox.client2.android.AndroidAuthSession session = new com.dropbox.client2.android.AndroidAuthSession(keyPair, LanteTroExplorer.dropboxAccessType);
                this.explorer.dropboxSession = new DropboxAPI<>(session);
                this.explorer.dropboxAuthPending = true;
                // The session and key pair are read back from the DropboxAPI and used to build the
                // authentication intent.
                session = this.explorer.dropboxSession.getSession();
                Context context = this.explorer;
                keyPair = session.getAppKeyPair();
                // AuthActivity is launched only when checkAppBeforeAuth returns true; otherwise
                // nothing starts here.
                if (AuthActivity.checkAppBeforeAuth(context, keyPair.key, true)) {
                    Intent intent = new Intent(context, AuthActivity.class);
                    intent.putExtra("EXTRA_INTERNAL_APP_KEY", keyPair.key);
                    intent.putExtra("EXTRA_INTERNAL_APP_SECRET", keyPair.secret);
                    // NEW_TASK is needed only for a non-Activity context; context here is the
                    // explorer activity, so the flag is not added.
                    if (!(context instanceof Activity))
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } else {
                Toast.makeText(this.explorer, "No internet connection", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
