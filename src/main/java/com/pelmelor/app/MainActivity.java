package com.pelmelor.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelmelor.app.SplashScreen.SplashActivity;

public class MainActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing in onResume, which follows onCreate, drops this activity once the splash is
        // launched. A notification's keyid and type, given to the launcher, go on to the splash.
        startActivity(new Intent(this, SplashActivity.class).putExtras(getIntent()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        finish();
    }
}
