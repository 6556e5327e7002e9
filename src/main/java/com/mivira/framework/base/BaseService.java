/*
 * Service base whose onBind hands out a new MyBinder, a plain Binder with no added methods.
 */
package com.mivira.framework.base;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;

public abstract class BaseService extends Service {
  public class MyBinder extends Binder {

  }

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    return new MyBinder();
  }
}
