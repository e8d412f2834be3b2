/*
 * Reports whether the device has an active network that is connected or connecting. Each ad
 * WebView's constructor that takes attributes calls it to decide whether to set itself up or hide.
 */
package com.app.snap.views.php;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker{
    Context context;
    public NetworkChecker(Context context){
        this.context=context;
    }
    public boolean isNetworkAvailable(){
      boolean available=true;
      ConnectivityManager conman=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo ni = conman.getActiveNetworkInfo();
      if(ni!=null && ni.isConnectedOrConnecting()){
      }else{
        available=false;
      }
      return available;
    }// end of network connection check
}
