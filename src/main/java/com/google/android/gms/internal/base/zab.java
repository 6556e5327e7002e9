/*
 * Base for a binder service object that attaches itself under its descriptor, so same-process
 * lookups get it directly. Codes above 0xffffff go to Binder's default handling first; lower codes
 * must carry the matching interface token, or enforceInterface throws.
 */
package com.google.android.gms.internal.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zab extends Binder implements IInterface {

  protected zab(String descriptor) {
    attachInterface(this, descriptor);
  }

  @Override
  public final IBinder asBinder() {
    return this;
  }

  @Override
  public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    if (code > 0xffffff) {
      if (super.onTransact(code, data, reply, flags)) {
        return true;
      }
    } else {
      data.enforceInterface(getInterfaceDescriptor());
    }
    return a0(code, data, reply, flags);
  }

  protected boolean a0(
      int code, Parcel data, Parcel reply, int flags
  ) throws RemoteException {
    throw null;
  }
}
