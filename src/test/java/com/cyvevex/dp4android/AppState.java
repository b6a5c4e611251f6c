package com.cyvevex.dp4android;

import java.lang.reflect.Field;

import unnamed.DigipassManager;
import unnamed.ResourceManager;
import unnamed.SecureDataStore;

/** Drops the app's singletons, as a new process would, so each test starts from its own install. */
final class AppState {
    private AppState() {
    }

    static void restartProcess() throws Exception {
        for (Class<?> c : new Class<?>[] { SecureDataStore.class, ResourceManager.class, DigipassManager.class }) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }
}
