package com.renvanex.qsgdmj;

import android.app.Activity;
import android.content.Context;

public class ResourceManger {
    /**
     * Returns 0 for a null context or a finishing Activity; otherwise it returns the getIdentifier
     * result, which is also 0 when nothing matches.
     */
    public static int getId(Context context, String name, String type) {
        if (context == null) {
            return 0;
        }

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return 0;
            }
        }

        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * val is expected in dotted form such as "R.layout.main", where parts[1] is the type and
     * parts[2] is the name. Fewer than three parts throws ArrayIndexOutOfBoundsException.
     */
    public static int getId(Context context, String val) {
        String[] parts = val.split("\\.");
        if (!isValidContext(context)) {
            return 0;
        }

        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }

    public static boolean isValidContext(Context context) {

        if (context == null) {
            return false;
        }

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return false;
            }
        }

        return true;
    }
}
