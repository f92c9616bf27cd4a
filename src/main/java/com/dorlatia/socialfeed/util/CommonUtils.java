package com.dorlatia.socialfeed.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class CommonUtils {
    /**
     *
     * @param packagename name of the package to look up
     * @param context calling context
     * @return a boolean denoting whether the package is installed.
     */
    public static boolean isPackageInstalled(String packagename, Context context) {
       PackageManager pm = context.getPackageManager();
       boolean installed = true;
       try{
          // The returned info is discarded. Only NameNotFoundException marks the package as
          // absent, so any normal return means installed.
          pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
       } catch (PackageManager.NameNotFoundException e){
          installed = false;
       }
       return installed ;
    }
}
