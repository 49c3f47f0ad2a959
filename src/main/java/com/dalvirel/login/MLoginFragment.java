/*
 * Login screen fragment. Builder packs the options into the arguments Bundle. onCreate turns that
 * Bundle into an MLoginConfig, and onViewCreated shows only the provider buttons whose ids were
 * given. A button click builds an MLogin through MLoginFactory and keeps it in mLogin, so later
 * activity results reach that provider. Provider outcomes come back through the MLoginCallbacks
 * methods and are forwarded to the host activity, which must implement
 * OnFragmentInteractionListener. The email and password fields are validated on each edit and
 * again before a custom login starts.
 */
package com.dalvirel.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Optional;
import butterknife.Unbinder;

import com.facebook.FacebookSdk;
import com.google.android.gms.common.api.GoogleApiClient;
import com.dalvirel.login.users.MUser;
import com.dalvirel.login.util.MLoginException;

import java.util.regex.Pattern;

public class MLoginFragment extends Fragment implements MLoginCallbacks{

    /**
     * Argument keys shared by Builder and the lifecycle methods. Whether a provider key is present
     * decides whether its button is shown.
     */
    private static final String ARG_LAYOUT_ID = "layout.id";
    private static final String ARG_ICON_ID = "icon.id";
    private static final String ARG_IS_EMAIL = "is.email";
    private static final String ARG_FACEBOOK_ID = "facebook.id";
    private static final String ARG_GOOGLE_ID = "google.id";
    private static final String ARG_TWITTER_KEY = "twitter.id";
    private static final String ARG_TWITTER_SEC = "twitter.secret";

    private Unbinder unbinder;
    private OnFragmentInteractionListener mListener;
    /**
     * When false, the first field is a user name that only has to be non-empty. When true, it must
     * also match the email pattern.
     */
    private boolean isLoginEmail=false;
    private GoogleApiClient mGoogleApiClient;
    private MLoginConfig config;
    /**
     * Last provider chosen by a click. It is null until then, so onActivityResult ignores earlier
     * results. Each click replaces it.
     */
    private MLogin mLogin;

    /**
     * All these views are optional in a custom layout; ButterKnife leaves a missing one null.
     */
    @Nullable @BindView(R.id.facebook_sign_in_button)AppCompatButton btn_facebook_sign_in;
    @Nullable @BindView(R.id.google_sign_in_button)AppCompatButton btn_google_sign_in;
    @Nullable @BindView(R.id.twitter_sign_in_button)AppCompatButton btn_twitter_sign_in;
    @Nullable @BindView(R.id.email)EditText emailEditText;
    @Nullable @BindView(R.id.password)EditText passwordEditText;
    @Nullable @BindView(R.id.give_permission_link)TextView licenseText;

    public MLoginFragment() {

    }

    /**
     * Collects options into one Bundle that build attaches as fragment arguments. onCreate and
     * onCreateView read them back.
     */
    public static class Builder{
        private final Bundle args = new Bundle();

        public Builder setLayout(int id){
            args.putInt(ARG_LAYOUT_ID, id);
            return this;
        }

        public Builder setIcon(int id){
            args.putInt(ARG_ICON_ID, id);
            return this;
        }

        public Builder useEmail(){
            args.putBoolean(ARG_IS_EMAIL, true);
            return this;
        }

        public Builder setFacebookId(String facebookId){
            args.putString(ARG_FACEBOOK_ID, facebookId);
            return this;
        }

        public Builder setGoogleId(String googleId){
            args.putString(ARG_GOOGLE_ID, googleId);
            return this;
        }

        /**
         * Key and secret are stored together; the Twitter button and config need both.
         */
        public Builder setTwitterApiKey(String key, String secret){
            args.putString(ARG_TWITTER_KEY, key);
            args.putString(ARG_TWITTER_SEC, secret);
            return this;
        }

        public MLoginFragment build(){
            MLoginFragment loginFragment = new MLoginFragment();
            loginFragment.setArguments(args);
            return loginFragment;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Config is created before arguments are read, so it exists even without arguments. This
        // fragment is passed for both constructor parameters.
        config = new MLoginConfig(this, this);
        if (getArguments() != null) {
            isLoginEmail = getArguments().getBoolean(ARG_IS_EMAIL);
            String twIdKey = getArguments().getString(ARG_TWITTER_KEY);
            String twIdSec = getArguments().getString(ARG_TWITTER_SEC);
            String facebookId = getArguments().getString(ARG_FACEBOOK_ID);
            config.setGoogleApiClient(null);
            // Twitter credentials reach the config only when both parts were set.
            if (twIdKey != null && twIdSec != null){
                config.setTwitterApiKey(twIdKey);
                config.setTwitterSecretKey(twIdSec);
            }
            // The app id is set on FacebookSdk before sdkInitialize runs.
            if (facebookId != null) {
                FacebookSdk.setApplicationId(facebookId);
                FacebookSdk.sdkInitialize(getContext());
                config.setFacebookAppId(facebookId);
                config.setFacebookPermissions(config.getFacebookPermissions());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        int layoutId = R.layout.fragment_login;
        if (getArguments() != null) {
            // getInt returns 0 for a missing key, so 0 means "use the default fragment_login
            // layout".
            if(getArguments().getInt(ARG_LAYOUT_ID) != 0)
                layoutId = getArguments().getInt(ARG_LAYOUT_ID);
        }
        View rootView = inflater.inflate(layoutId, container, false);
        // The Unbinder is kept so onDestroyView can release the bindings.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // Each button is shown only when its provider id argument exists. Without arguments,
            // the layout's own visibility stays.
            if (btn_facebook_sign_in != null) {
                btn_facebook_sign_in.setVisibility(getArguments().getString(ARG_FACEBOOK_ID) != null
                        ? View.VISIBLE : View.GONE);
            }
            if (btn_google_sign_in != null) {
                btn_google_sign_in.setVisibility(getArguments().getString(ARG_GOOGLE_ID) != null
                        ? View.VISIBLE : View.GONE);
            }

            if (btn_twitter_sign_in != null) {
                btn_twitter_sign_in.setVisibility(getArguments().getString(ARG_TWITTER_KEY) != null &&
                        getArguments().getString(ARG_TWITTER_SEC) != null
                        ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that lacks the listener fails at once, so mListener is non-null
        // while attached.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

    }

    @Override
    public void onDestroyView() {
        // Field errors are cleared while the views are still bound, before unbind drops them.
        emailEditText.setError(null);
        passwordEditText.setError(null);
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener keeps no reference to the detached activity.
        mListener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed only to the provider chosen by the last click, together with the
        // shared config.
        if(mLogin!=null)
            mLogin.onActivityResult(requestCode, resultCode, data, config);
    }

    /**
     * These callbacks receive provider outcomes from MLogin and pass them straight to the host.
     * onLoginFailure maps to onLoginFailed.
     */
    @Override public void onLoginSuccess(MUser user) {
        mListener.onLoginSuccess(user);
    }

    @Override public void onLoginFailure(MLoginException e) { mListener.onLoginFailed(e); }

    @Override
    public void doCustomLogin(String id, String password) {
        mListener.doCustomLogin(id, password);
    }

    @Override
    public MUser doCustomSignup(String id, String password) {
        // The host's user is returned to CustomLogin.signup, which treats null as failure.
        return mListener.doCustomSignup(id, password);
    }

    @OnClick(R.id.facebook_sign_in_button) @Optional
    void facebookSignIn(){
        // Provider buttons share the pattern of building a fresh provider, remembering it for
        // results, and starting login with the shared config.
        mLogin = MLoginFactory.build(LoginType.Facebook);
        mLogin.login(config);
    }

    @OnClick(R.id.google_sign_in_button) @Optional
    void googleSignIn(){
        mLogin = MLoginFactory.build(LoginType.Google);
        mLogin.login(config);
    }

    @OnClick(R.id.twitter_sign_in_button) @Optional
    void twitterSignIn(){
        mLogin = MLoginFactory.build(LoginType.Twitter);
        mLogin.login(config);
    }

    @OnClick(R.id.forgot_password) @Optional
    void forgotPassword(){
        mListener.forgotPassword();
    }

    @OnClick(R.id.give_permission_link) @Optional
    void licenseClick(){
        mListener.licenseClick();
    }

    @OnClick(R.id.email_sign_in_button)
    void signIn() {
        hideKeyboard();
        // Validation short-circuits: when the email fails, the password is not checked, so only
        // the email error shows.
        if (!validateEmail(emailEditText.getEditableText()) ||
                !validatePassword(passwordEditText.getEditableText())) {
            return;
        }
        // Credentials go into config, where CustomLogin.login reads them and passes them on to the
        // host's doCustomLogin.
        config.setUsername(emailEditText.getText().toString());
        config.setPassword(passwordEditText.getText().toString());
        emailEditText.setError(null);
        passwordEditText.setError(null);
        mLogin = MLoginFactory.build(LoginType.CustomLogin);
        mLogin.login(config);
    }

    @OnTextChanged(value = R.id.email,
            callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterEmailInput(Editable editable) {
        // Validation on edits runs only while the field has focus, so text set while it is
        // unfocused raises no error.
        if (emailEditText.hasFocus()) {
            validateEmail(editable);
        }
    }

    @OnTextChanged(value = R.id.password,
            callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterPasswordInput(Editable editable) {
        if (passwordEditText.hasFocus()) {
            validatePassword(editable);
        }
    }

    protected boolean validateEmail(Editable editable) {
        // Empty input shows an email or a user-name error, depending on isLoginEmail.
        if (editable.length() == 0) {
            emailEditText.setError(getString(isLoginEmail ?
                    R.string.email_error : R.string.username_error));
            return false;
        }
        if(isLoginEmail) {
            if (isValidEmail(editable.toString())) {
                return true;
            } else {
                emailEditText.setError(getString(R.string.invalid_email_error));
                return false;
            }
        }
        return true;
    }

    protected boolean validatePassword(Editable editable) {
        if (editable.length() == 0) {
            passwordEditText.setError(getString(R.string.password_error));
            return false;
        }
        return true;
    }

    private boolean isValidEmail(String email) {
        String regex = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(regex);

        return pattern.matcher(email).matches();
    }

    private void hideKeyboard() {
        // When no view has focus, there is no window token to use and nothing is done.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Contract the host activity must implement; onAttach enforces it.
     */
    public interface OnFragmentInteractionListener {
        void onLoginSuccess(MUser user);
        void onLoginFailed(MLoginException e);
        void doCustomLogin(String id, String password);
        MUser doCustomSignup(String id, String password);
        void forgotPassword();
        void licenseClick();
    }

    /**
     * Pairs links[i] with clickableSpans[i] by index. Each span covers the first occurrence of its
     * link in the current text; for example, "Terms" in "Accept Terms" covers characters 7 to 12.
     * The movement method is set so the spans respond to taps. licenseText must already be bound.
     */
    public void makeLicenseLinks(String[] links, ClickableSpan[] clickableSpans){
        SpannableString processed = new SpannableString(licenseText.getText());
        for(int i = 0; i<links.length;i++){
            ClickableSpan span = clickableSpans[i];
            String link = links[i];
            int startIndex = licenseText.getText().toString().indexOf(link);
            processed.setSpan(span, startIndex, startIndex+link.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        licenseText.setMovementMethod(LinkMovementMethod.getInstance());
        licenseText.setText(processed, TextView.BufferType.SPANNABLE);
    }
}
