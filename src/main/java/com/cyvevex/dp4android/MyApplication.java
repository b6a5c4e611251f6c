/*
 * Process-wide startup hook that initializes the secure data store with the application context
 * and then obtains the DIGIPASS manager instance.
 */
package com.cyvevex.dp4android;

import android.app.Application;

import unnamed.DigipassManager;
import unnamed.SecureDataStore;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // A failure in either call is swallowed, so startup goes on whether or not the store was
        // initialized.
        try {
            // Initialize the SecureDataStore
            SecureDataStore.initialize(getApplicationContext());
            DigipassManager.getInstance();
        } catch (Exception ex) {
            // Initialization errors are ignored.
        }
    }
}
