/*
 * Converts text to and from Base64 and applies a reversible layered encoding. Encrypt
 * Base64-encodes the text, prefixes "z", swaps letter case, prefixes "<?xml" and Base64-encodes
 * the result again. Decrypt removes those layers in reverse order, which works because CharSwap
 * undoes itself.
 */
package com.app.gogolfgps.util;

import android.util.Base64;
import android.util.Log;

public class Encoder {
    public static String ToBase64(String text) {
        return Base64.encodeToString(text.getBytes(), Base64.DEFAULT);
    }

    public static String FromBase64(String text) {

        return new String(Base64.decode(text, Base64.DEFAULT));
    }

    public static String Encrypt(String txt) {
        // For input "a", the inner Base64 gives "YQ==" plus a line break. Adding the prefix makes
        // "zYQ==", the case swap gives "Zyq==", and "<?xmlZyq==" is then encoded once more.
        return ToBase64("<?xml" + CharSwap("z" + ToBase64(txt)));
    }

    public static String Decrypt(String txt) {
        // Each intermediate stage is logged at error level, and the decoding is redone for every
        // log line.
        Log.e("Decryptbase64", "1==>" + FromBase64(txt));
        Log.e("Decryptbase64", "2==>" + FromBase64(txt).substring(5));
        Log.e("Decryptbase64", "3==>" + FromBase64(txt).substring(5).substring(1));


        Log.e("Decryptbase64", "4==>" + CharSwap(FromBase64(txt).substring(5)).substring(1));
        Log.e("Decryptbase64", "5==>" + FromBase64(CharSwap(FromBase64(txt).substring(5)).substring(1)));

        // substring(5) drops the five-character "<?xml" prefix and substring(1) drops the "z".
        // Input not made by Encrypt can therefore throw or decode to unrelated text.
        return FromBase64(CharSwap(FromBase64(txt).substring(5)).substring(1));
    }

    private static String CharSwap(String text) {
        char c;
        StringBuffer newText = new StringBuffer();

        for (int i = 0; i < text.length(); i++) {
            c = text.charAt(i);

            if (Character.isUpperCase(c))
                newText.append(Character.toLowerCase(c));
            else if (Character.isLowerCase(c))
                newText.append(Character.toUpperCase(c));
            else
                newText.append(c);
        }

        return newText.toString();
    }

}
