package com.taltevo.android.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public class ServiceConnectionManager {

    /**
     * Turns an implicit service intent into an explicit one (services must be started
     * explicitly). With no single match it is kept to this app's package.
     */
    public static Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {
        Intent explicitIntent = new Intent(implicitIntent);
        List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentServices(implicitIntent, 0);
        if (resolveInfo != null && resolveInfo.size() == 1) {
            ResolveInfo serviceInfo = resolveInfo.get(0);
            explicitIntent.setComponent(new ComponentName(serviceInfo.serviceInfo.packageName,
                    serviceInfo.serviceInfo.name));
        } else {
            explicitIntent.setPackage(context.getPackageName());
        }
        return explicitIntent;
    }
}
