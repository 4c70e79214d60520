/*
 * Stand-in for the part of the Hisign CTID SDK that the app calls: a resource id by type and name.
 */
package com.hisign.CTID.utilty;

import android.content.Context;

public class ToolsUtilty {
    public static int getResIdByTypeAndName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
