/*
 * Relaunches this app after a package-replaced broadcast that names its own package. The package
 * name is cut from the broadcast's data string and compared with the app's own name before the
 * app's launch intent is started.
 */
package com.tortatro.yifengmerchant.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tortatro.yifengmerchant.AppLog;

public class UpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.LOG("zzx", "=========================");
        
        String action = intent.getAction();
        String str_packageName;
        if(action.equals("android.intent.action.PACKAGE_REPLACED")){
            // The data string has the form package:<name>, so dropping the first 8 characters (the
            // length of "package:") leaves the bare package name.
            str_packageName = intent.getDataString().substring(8) ;//取包名 str_packageName 
            AppLog.LOG("zzx", "datastring: "+intent.getDataString());
            AppLog.LOG("zzx", "packagename: "+str_packageName);
            
            //包被替换后重新启动应用  
            PackageManager packageManager = context.getPackageManager();  
            // The relaunch target is this app, and only when this app's own package was replaced.
            Intent launchIntent = packageManager.getLaunchIntentForPackage(context.getPackageName());  
            if(launchIntent!=null && context.getPackageName().equals(str_packageName))
                context.startActivity(launchIntent);
        }

    }
}
