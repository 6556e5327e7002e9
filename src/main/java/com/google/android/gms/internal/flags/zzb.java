/*
 * Binder stub base that registers itself under the given descriptor and dispatches calls: codes
 * above 16777215 go to Binder's own handling first, other codes must carry a matching interface
 * token, and anything not handled there is passed to a0 with the same arguments.
 */
package com.google.android.gms.internal.flags;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zzb extends Binder implements IInterface {
  protected zzb(String descriptor) {
    attachInterface(this, descriptor);
  }

  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    boolean flag;
    if (code > 16777215) {
      flag = super.onTransact(code, data, reply, flags);
    } else {
      data.enforceInterface(getInterfaceDescriptor());
      flag = false;
    }
    if (flag) {
      return true;
    }
    return a0(code, data, reply, flags);
  }

  protected boolean a0(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException {
    throw null;
  }

  @Override
  public IBinder asBinder() {
    return this;
  }
}
