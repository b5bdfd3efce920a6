/*
 * Reports whether the device has a connected active network, which ConnectionReceiver checks
 * before comparing update times.
 */
package by.torritra.application.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {
	Context mContext;
	
	public NetworkChecker(Context context){
		this.mContext = context;
	}
	
	public boolean isOnline(){
		ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        // No active network yields null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
	}

}
