package com.google.android.gms.internal.ads_identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Proxy that forwards calls to the remote advertising ID service.
 */
public final class zzd extends zza implements zzf {

  /**
   * Constructs a proxy that forwards calls to the remote process associated with {@code binder}.
   */
  zzd(IBinder binder) {
    super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
  }

  @Override
  public final boolean q(boolean isLatLogin) throws RemoteException {
    Parcel parcel = a0();
    // The argument is ignored; true is always sent.
    zzc.a(parcel, true);
    // b0 recycles the request parcel, so the variable now holds the reply.
    parcel = b0(2, parcel);
    boolean z = zzc.b(parcel);
    parcel.recycle();
    return z;
  }

  @Override
  public final String zzc() throws RemoteException {
    Parcel parcel = b0(1, a0());
    String result = parcel.readString();
    parcel.recycle();
    return result;
  }
}
