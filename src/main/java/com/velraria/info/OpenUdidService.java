/*
 * Answers every binder transaction, whatever its code or flags, by echoing back the request's
 * first int. It then writes the "openudid" string from this app's private "openudid_prefs"
 * preferences, or null if none is stored.
 */
package com.velraria.info;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

public class OpenUdidService
    extends Service
{
    @Override
    public IBinder onBind(Intent intent)
    {
        return new Binder()
        {
            @Override
            public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            {
                SharedPreferences prefs =
                    getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
                reply.writeInt(data.readInt());
                reply.writeString(prefs.getString("openudid", null));

                return true;
            }
        };
    }
}
