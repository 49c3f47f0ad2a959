/*
 * Provides a Flipper setup entry point whose method body is empty, so calling it has no effect.
 */
package net.zenvatra.voyo.cmebg;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;

public class ReactNativeFlipper {
  public static void initializeFlipper(Context context, ReactInstanceManager reactInstanceManager) {}
}
