/*
 * Per-attempt input to an MLogin: the fragment and callbacks are fixed at construction, and
 * everything else is optional and set afterwards. FacebookLogin and GoogleLogin read the fragment
 * and callbacks, and FacebookLogin also reads the permission list.
 */
package com.dalvirel.login;

import android.support.v4.app.Fragment;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Arrays;
import java.util.List;

/**
 * What an MLogin needs for one sign-in: the fragment it runs from, the callbacks to report to, the
 * credentials and the providers' keys.
 */
public class MLoginConfig {
    /**
     * Used to launch sign-in activities and, through its activity, to reach shared preferences, so
     * it must stay attached while a login runs.
     */
    private final Fragment fragment;
    private final MLoginCallbacks callback;
    /**
     * Credential fields are null until set; the setters store values unchecked.
     */
    private String username;
    private String password;
    private String twitterApiKey;
    private String twitterSecretKey;
    private GoogleApiClient googleApiClient;
    private String facebookAppId;
    /**
     * Defaults to public_profile and email; the Arrays.asList list is fixed-size, so adding
     * permissions needs a new list.
     */
    private List<String> facebookPermissions = Arrays.asList("public_profile", "email");

    public MLoginConfig(Fragment fragment, MLoginCallbacks callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public MLoginCallbacks getCallback() {
        return callback;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTwitterApiKey() {
        return twitterApiKey;
    }

    public void setTwitterApiKey(String twitterApiKey) {
        this.twitterApiKey = twitterApiKey;
    }

    public String getTwitterSecretKey() {
        return twitterSecretKey;
    }

    public void setTwitterSecretKey(String twitterSecretKey) {
        this.twitterSecretKey = twitterSecretKey;
    }

    public void setGoogleApiClient(GoogleApiClient googleApiClient) {
        this.googleApiClient = googleApiClient;
    }

    public void setFacebookAppId(String facebookAppId) {
        this.facebookAppId = facebookAppId;
    }

    public List<String> getFacebookPermissions() {
        return facebookPermissions;
    }

    /**
     * Stores the given list itself; FacebookLogin passes it to the SDK unchanged.
     */
    public void setFacebookPermissions(List<String> facebookPermissions) {
        this.facebookPermissions = facebookPermissions;
    }
}
