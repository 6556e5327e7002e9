package com.google.android.gms.internal.base;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base class for creating generated interfaces' proxies, which performs parcel manipulation.
 */
public class zaa implements IInterface {

  private final IBinder a;
  private final String b;

  protected zaa(IBinder binder, String descriptor) {
    this.a = binder;
    this.b = descriptor;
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
   * The given transactionCode is sent, and the request parcel is recycled either way.
   */
  protected final Parcel b0(
      int transactionCode, Parcel emptyParcel) throws RemoteException {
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

  /**
   * Both parcels are recycled here, so callers get no reply data back.
   */
  protected final void c0(int transactionCode, Parcel paramsParcel)
      throws RemoteException {
    Parcel reply = Parcel.obtain();
    try {
      a.transact(transactionCode, paramsParcel, reply, 0);
      reply.readException();
    } finally {
      paramsParcel.recycle();
      reply.recycle();
    }
  }

  /**
   * Sent one-way with flag 1 and no reply parcel, as the given transactionCode.
   */
  protected final void d0(int transactionCode, Parcel paramsParcel)
      throws RemoteException {
    try {
      a.transact(transactionCode, paramsParcel, null, 1);
    } finally {
      paramsParcel.recycle();
    }
  }
}
