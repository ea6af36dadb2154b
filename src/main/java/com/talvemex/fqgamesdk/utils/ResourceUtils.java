package com.talvemex.fqgamesdk.utils;

import android.content.Context;

// Looks up the SDK's resources by name in the running application, which a game can override.
public class ResourceUtils {

    public static Context getContext() {
        // The application of this process, known before the game hands the SDK any Activity.
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int getIdentifier(String name, String type) {
        Context context = getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getString(String name) {
        return getString(getIdentifier(name, "string"));
    }

    public static String getString(int id, Object... formatArgs) {
        return getContext().getString(id, formatArgs);
    }
}
