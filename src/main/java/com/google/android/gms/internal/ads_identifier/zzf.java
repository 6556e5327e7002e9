package com.google.android.gms.internal.ads_identifier;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * ads_identifier service interface.
 */
public interface zzf extends IInterface {

  /**
   * Returns the string read from the reply of transaction 1.
   */
  String zzc() throws RemoteException;

  /**
   * Sends a flag with transaction 2 and returns the boolean reply.
   */
  boolean q(boolean isLatLogin) throws RemoteException;

}
