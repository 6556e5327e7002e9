/*
 * Base for a binder proxy whose request parcels start with an interface token. a0 creates a
 * request holding that token, and b0 sends it and returns the reply.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base class for creating generated interfaces' proxies, which performs parcel manipulation.
 */
public class zza implements IInterface {

  private final IBinder a;
  private final String b;

  protected zza(IBinder binder, String descriptor) {
    this.a = binder;
    this.b = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
  }

  @Override
  public final IBinder asBinder() {
    return a;
  }

  protected final Parcel a0() {
    Parcel parcel = Parcel.obtain();
    parcel.writeInterfaceToken(b);
    return parcel;
  }

  /**
   * The request parcel is always recycled. The reply is recycled only when a RuntimeException is
   * thrown; otherwise the caller owns it and must recycle it. readException rethrows any exception
   * the remote side wrote.
   */
  protected final Parcel b0(int transactionCode, Parcel emptyParcel)
      throws RemoteException {
    Parcel reply = Parcel.obtain();
    try {
      a.transact(transactionCode, emptyParcel, reply, 0);
      reply.readException();
    } catch (RuntimeException ex) {
      reply.recycle();
      throw ex;
    } finally {
      emptyParcel.recycle();
    }
    return reply;
  }
}
