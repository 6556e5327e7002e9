/*
 * Registers a broadcast receiver. When zan.a() holds, it uses the flag-taking overload with
 * RECEIVER_EXPORTED so broadcasts from other apps can reach the receiver. The returned intent is
 * whatever registerReceiver returns, possibly null.
 */
package com.google.android.gms.internal.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

/**
 * Registers broadcast receivers, passing the exported flag when {@code zan.a()} holds.
 */
public final class zao extends ContextCompat {

  @ResultIgnorabilityUnspecified
  @Nullable
  @Deprecated
  public static Intent a(
      Context context, @Nullable BroadcastReceiver receiver, IntentFilter filter) {
    if (zan.a()) {
      return context.registerReceiver(
          receiver, filter, (zan.a() ? Context.RECEIVER_EXPORTED : 0));
    } else {
      return context.registerReceiver(receiver, filter);
    }
  }
}
