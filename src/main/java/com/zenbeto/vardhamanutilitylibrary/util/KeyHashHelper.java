/*
 * Computes a Base64 SHA digest of the app's first signing signature, through one lazily created
 * shared instance.
 */
package com.zenbeto.vardhamanutilitylibrary.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class KeyHashHelper {

    private static KeyHashHelper instance;
    private Context context;

    KeyHashHelper(Context context) {
        this.context = context;
    }

    /**
     * The first caller's context is kept; contexts passed on later calls are ignored once the
     * instance exists.
     */
    public static KeyHashHelper getInstance(Context context){
        if(instance == null)
           instance = new KeyHashHelper(context);
        return instance;
    }


    /**
     * Returns null when the package has no signatures or when the package lookup or the digest
     * algorithm fails; Base64.DEFAULT wraps its output, so the returned string ends with a line
     * break.
     */
    public String getKeyHash()  {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            if( info.signatures.length > 0){
                Signature sig = info.signatures[0];
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(sig.toByteArray());
                String KeyHash = Base64.encodeToString(md.digest(),
                        Base64.DEFAULT);
                Log.d("FB KeyHash: ", KeyHash);
                return KeyHash;
            }

        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException ignore) {
            // no key hash available; falls through to null
        }
        return null;
    }
}
