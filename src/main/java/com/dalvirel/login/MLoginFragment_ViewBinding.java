/*
 * Connects the views of a login fragment's layout to that fragment's fields and handler methods,
 * and undoes all of it in unbind. The constructor looks up each view in source: the email field,
 * the password field and the email sign-in button are required, while the social buttons, the
 * permission link and the forgot-password view are optional and get a click listener only when the
 * layout has them. Every view that received a listener or watcher is kept in a field here so that
 * unbind can detach exactly those objects. unbind must come after the constructor and may run only
 * once.
 */
package com.dalvirel.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MLoginFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; set back to null by unbind, and that null is how a repeated unbind is
   * detected.
   */
  private MLoginFragment target;

  /**
   * Each text view is stored with its own watcher instance, because removeTextChangedListener
   * needs the same object that was added.
   */
  private View emailViewRef;
  private TextWatcher emailWatcher;
  private View passwordViewRef;
  private TextWatcher passwordWatcher;
  /**
   * These optional references stay null when the layout lacks the view, which is why unbind checks
   * each one before clearing its listener.
   */
  private View facebookSignInViewRef;
  private View googleSignInViewRef;
  private View twitterSignInViewRef;
  private View licenseViewRef;
  private View forgotPasswordViewRef;
  private View signInViewRef;

  @UiThread
  public MLoginFragment_ViewBinding(final MLoginFragment target, View source) {
    this.target = target;

    View view;
    // The description string names what required this view and is used in the error raised when
    // the id is missing.
    view = Utils.findRequiredView(source, R.id.email, "method 'afterEmailInput'");
    target.emailEditText = Utils.castView(view, R.id.email, "field 'emailEditText'", EditText.class);
    emailViewRef = view;
    // Only afterTextChanged forwards to the fragment, passing the whole edited text; the other two
    // callbacks are left empty on purpose.
    emailWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterEmailInput(s);
      }
    };
    ((TextView) view).addTextChangedListener(emailWatcher);
    view = Utils.findRequiredView(source, R.id.password, "method 'afterPasswordInput'");
    target.passwordEditText = Utils.castView(view, R.id.password, "field 'passwordEditText'", EditText.class);
    passwordViewRef = view;
    passwordWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterPasswordInput(s);
      }
    };
    ((TextView) view).addTextChangedListener(passwordWatcher);
    // findViewById may return null here, so the field is still assigned from castView but the
    // listener and stored reference are only set inside the null check.
    view = source.findViewById(R.id.facebook_sign_in_button);
    target.btn_facebook_sign_in = Utils.castView(view, R.id.facebook_sign_in_button, "field 'btn_facebook_sign_in'", AppCompatButton.class);
    if (view != null) {
      facebookSignInViewRef = view;
      // The debouncing listener drops rapid repeat clicks, so a double tap starts the social
      // sign-in only once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.facebookSignIn();
        }
      });
    }
    view = source.findViewById(R.id.google_sign_in_button);
    target.btn_google_sign_in = Utils.castView(view, R.id.google_sign_in_button, "field 'btn_google_sign_in'", AppCompatButton.class);
    if (view != null) {
      googleSignInViewRef = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.googleSignIn();
        }
      });
    }
    view = source.findViewById(R.id.twitter_sign_in_button);
    target.btn_twitter_sign_in = Utils.castView(view, R.id.twitter_sign_in_button, "field 'btn_twitter_sign_in'", AppCompatButton.class);
    if (view != null) {
      twitterSignInViewRef = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.twitterSignIn();
        }
      });
    }
    view = source.findViewById(R.id.give_permission_link);
    target.licenseText = Utils.castView(view, R.id.give_permission_link, "field 'licenseText'", TextView.class);
    if (view != null) {
      licenseViewRef = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.licenseClick();
        }
      });
    }
    // This view has no field on the fragment; it is looked up only to attach the forgot-password
    // click handler.
    view = source.findViewById(R.id.forgot_password);
    if (view != null) {
      forgotPasswordViewRef = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.forgotPassword();
        }
      });
    }
    // Required like the email and password fields, so neither this line nor unbind needs a null
    // check for it.
    view = Utils.findRequiredView(source, R.id.email_sign_in_button, "method 'signIn'");
    signInViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.signIn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MLoginFragment target = this.target;
    // A second unbind call fails here instead of touching references that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields stops it from holding views after its layout goes away.
    target.emailEditText = null;
    target.passwordEditText = null;
    target.btn_facebook_sign_in = null;
    target.btn_google_sign_in = null;
    target.btn_twitter_sign_in = null;
    target.licenseText = null;

    ((TextView) emailViewRef).removeTextChangedListener(emailWatcher);
    emailWatcher = null;
    emailViewRef = null;
    ((TextView) passwordViewRef).removeTextChangedListener(passwordWatcher);
    passwordWatcher = null;
    passwordViewRef = null;
    // Optional views are cleared only if the constructor found them in the layout.
    if (facebookSignInViewRef != null) {
      facebookSignInViewRef.setOnClickListener(null);
      facebookSignInViewRef = null;
    }
    if (googleSignInViewRef != null) {
      googleSignInViewRef.setOnClickListener(null);
      googleSignInViewRef = null;
    }
    if (twitterSignInViewRef != null) {
      twitterSignInViewRef.setOnClickListener(null);
      twitterSignInViewRef = null;
    }
    if (licenseViewRef != null) {
      licenseViewRef.setOnClickListener(null);
      licenseViewRef = null;
    }
    if (forgotPasswordViewRef != null) {
      forgotPasswordViewRef.setOnClickListener(null);
      forgotPasswordViewRef = null;
    }
    signInViewRef.setOnClickListener(null);
    signInViewRef = null;
  }
}
