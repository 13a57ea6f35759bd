/*
 * Binder callback interface through which a finished UkiResult is handed to a registered listener.
 */
package com.lenovo.lsf.account.service;

import android.os.IInterface;

public abstract interface IUkiResultListener extends IInterface
{
  public abstract void onResult(UkiResult paramUkiResult);
}
