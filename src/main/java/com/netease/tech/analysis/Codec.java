package com.netease.tech.analysis;

import android.util.Base64;

/** The text form of the encrypted caches: Base64. */
class Codec {
    static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
