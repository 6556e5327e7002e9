/*
 * Converts a binder into a zzf: null yields null, a same-process object is returned directly, and
 * anything else is wrapped in a zzd proxy.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Stub for ads_identifier's advertising ID service.
 */
public abstract class zze extends zzb implements zzf {

  public static zzf a0(IBinder binder) {
    if (binder == null) {
      return null;
    }

    IInterface iface = binder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    if (iface instanceof zzf) {
      return (zzf) iface;
    }
    return new zzd(binder);
  }
}
