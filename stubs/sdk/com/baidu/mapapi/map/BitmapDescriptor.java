/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.BitmapDescriptor: an icon for a marker or a
 * line texture, holding where it came from (resource id or asset name) and the decoded bitmap.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.mapapi.SDKInitializer;

import java.io.IOException;
import java.io.InputStream;

public final class BitmapDescriptor {

    final int resId;
    final String assetName;
    private Bitmap bitmap;

    BitmapDescriptor(int resId, String assetName) {
        this.resId = resId;
        this.assetName = assetName;
    }

    /** The decoded icon; null when it cannot be decoded (no context yet, missing asset). */
    public Bitmap getBitmap() {
        if (bitmap == null) {
            Context context = SDKInitializer.getContext();
            if (context == null) {
                return null;
            }
            if (assetName != null) {
                InputStream in = null;
                try {
                    in = context.getAssets().open(assetName);
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    return null;
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                        }
                    }
                }
            } else {
                bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            }
        }
        return bitmap;
    }
}
