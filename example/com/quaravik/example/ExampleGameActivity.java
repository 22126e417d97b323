package com.quaravik.example;

import android.os.Bundle;

import com.google.example.games.basegameutils.GameHelper;
import com.quaravik.wwlibandroid.wwActivity;

/**
 * A game's activity: it switches the services on before the library's onCreate runs.
 */
public class ExampleGameActivity extends wwActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EnableTrace();
        EnableFlurry();
        EnableGooglePlayIAP("example-public-key");
        EnableGooglePlayServices(GameHelper.CLIENT_GAMES);
        EnableFacebook(savedInstanceState);
        super.onCreate(savedInstanceState);
    }
}
