/*
 * Registers a receiver for package-replaced broadcasts when the service is created. That inner
 * receiver relaunches the app's launch activity when the replaced package is this app. onBind
 * returns null, so the service can only be started, never bound.
 */
package com.tortatro.yifengmerchant.update;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.tortatro.yifengmerchant.AppLog;

public class UpdateService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.LOG("zzx", "%%%%%%%%%%%%%%%%%%");
 
        //本Receiver只能是用动态注册
        PackageReceiver updateReceiver=new PackageReceiver();
        //替换广播
        IntentFilter updateIntentFilter=new IntentFilter("android.intent.action.PACKAGE_REPLACED");
        IntentFilter updateIntentFilter2=new IntentFilter();
        // Package broadcasts carry a package: data URI, and a filter with no data scheme matches
        // only intents without data. The scheme must therefore be added before registering, or the
        // receiver would never match.
        updateIntentFilter.addDataScheme("package");
        registerReceiver(updateReceiver, updateIntentFilter);
        
        AppLog.LOG("zzx", "^^^^^^^^^^^^^^^^^^^^");
    }
 
    
    @Override
    public IBinder onBind(Intent intent) {   

        return null;
    }
 
 
    public class PackageReceiver extends BroadcastReceiver{
 
        @Override
        public void onReceive(Context context, Intent intent) {
        	String str_packageName; 
            AppLog.LOG("zzx", "=========================");
            
            PackageManager packageManager = context.getPackageManager();  
            // The launch intent is looked up on every broadcast, before the action is checked. A
            // null result means nothing is started.
            Intent launchIntent = packageManager.getLaunchIntentForPackage(context.getPackageName());
            
            String action = intent.getAction();
            if(action.equals("android.intent.action.PACKAGE_REPLACED")){
                str_packageName = intent.getDataString().substring(8) ;//取包名 str_packageName 
                AppLog.LOG("zzx", "datastring: "+intent.getDataString());
                AppLog.LOG("zzx", "packagename: "+str_packageName);
                if(launchIntent!=null && str_packageName.equals(context.getPackageName()))
                    context.startActivity(launchIntent);
            }
            
        } // end of onReceive
    }

}
