/*
 * Converts a Bitmap to Base64 text by compressing it as JPEG into memory. It returns null if any
 * step throws.
 */
package com.welvanex.identity.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ImageUtil {
    public static String bmp2base64(Bitmap bitmap) {
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // Quality 100 keeps the most detail but produces the largest output.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            baos.flush();
            baos.close();
            // Closing a ByteArrayOutputStream has no effect, so toByteArray still works.
            // Base64.DEFAULT inserts line breaks into the encoded text.
            return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
            // conversion failed; fall through and return null
        } finally {
            try {
                // This also runs after a successful return, and closing the stream again is
                // harmless.
                baos.flush();
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
