/*
 * Play services client: the constructor hands service id 51 and the connection callbacks to
 * GmsClient, C and D give the interface descriptor and start action, and q converts the bound
 * IBinder.
 */
package com.google.android.gms.internal.phenotype;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public final class zze extends GmsClient {
  public zze(Context context, Looper looper, ClientSettings clientSettings, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {
    super(context, looper, 51, clientSettings, connectionCallbacks, onConnectionFailedListener);
  }

  @Override
  protected final String C() {
    return "com.google.android.gms.phenotype.internal.IPhenotypeService";
  }

  @Override
  protected final String D() {
    return "com.google.android.gms.phenotype.service.START";
  }

  @Override
  public final int j() {
    return 11925000;
  }

  @Override
  protected final IInterface q(IBinder iBinder) {
    // A null binder gives null; a same-process binder whose local interface under that descriptor
    // is a zzb is returned as is, and any other binder is wrapped in a new zzc.
    if (iBinder == null) {
      return null;
    }
    IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.phenotype.internal.IPhenotypeService");
    if (queryLocalInterface instanceof zzb) {
      return (zzb) queryLocalInterface;
    }
    return new zzc(iBinder);
  }
}
