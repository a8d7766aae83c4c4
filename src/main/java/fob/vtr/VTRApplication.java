package fob.vtr;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.cloudinary.android.MediaManager;

import java.util.HashMap;
import java.util.Map;

import syvolin.SyvoLinApp;

public class VTRApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();



        // Init SYVOLIN app
        SyvoLinApp.setAppContext(getApplicationContext());
        // With DEBUG on, the network code prints requests and error bodies to standard output, so
        // only a debuggable build turns it on.
        SyvoLinApp.DEBUG = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;


        // Ini CLOUDINARY
        Map config = new HashMap();
        config.put("cloud_name", "YOUR_CLOUD_NAME");
        config.put("api_key", "YOUR_API_KEY");

        // MediaManager is initialised once per process here, before any activity can use it.
        MediaManager.init(this, config);
    }


}
