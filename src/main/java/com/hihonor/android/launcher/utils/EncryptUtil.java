/*
 * Builds strings by joining a two-character literal prefix with the decrypted contents of two
 * asset files. Each getter reads an asset through getFromAssets, which joins its lines; decrypt
 * then Base64-decodes the text and runs AES/ECB/PKCS5Padding with a key from getSecretKey and
 * toMakeKey. Reading and decrypting catch their own failures and log them, giving partial or empty
 * text instead of throwing, so the result may be just the prefix. The getters need
 * LauncherProvider to have a context and return "" without one.
 */
package com.hihonor.android.launcher.utils;

import android.content.Context;
import android.util.Base64;

import com.hihonor.android.launcher.LauncherProvider;
import com.hihonor.android.launcher.Logger;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 解密assets中字符串的工具类
 *
 */
public class EncryptUtil {
    /**
     * The same charset is used both to read the assets and to turn decrypted bytes into text.
     */
    public static final Charset CHARSET_UTF8 = StandardCharsets.UTF_8;

    /**
     * 拼接并解密assets中的字符串
     *
     * @return desString
     */
    public static String getDesString() {
        Context context = LauncherProvider.getProviderContext();
        if (context == null) {
            Logger.err("EncryptUtilcontext is null");
            return "";
        }

        StringBuffer buffer = new StringBuffer();
        char tmp = 'h';
        buffer.append(tmp);
        char tmp2 = 'u';
        buffer.append(tmp2);

        String str = buffer.toString();
        // Middle and end pieces are decrypted separately and appended in that order; a piece that
        // fails adds "".
        str += decrypt(getFromAssets(context, "old_honor_middle"));
        str += decrypt(getFromAssets(context, "old_honor_end"));
        return str;
    }

    /**
     * @return getCloudString
     */
    public static String getCloudString() {
        Context context = LauncherProvider.getProviderContext();
        if (context == null) {
            Logger.err("EncryptUtilcontext is null");
            return "";
        }

        StringBuffer buffer = new StringBuffer();
        char tmp = 'h';
        buffer.append(tmp);
        char tmp2 = 'i';
        buffer.append(tmp2);

        // Built the same way as getDesString, with a different prefix and different asset names.
        String str = buffer.toString();
        str += decrypt(getFromAssets(context, "old_cloud_middle"));
        str += decrypt(getFromAssets(context, "old_cloud_end"));
        return str;
    }

    /**
     * DesString 首字母大写
     *
     * @return capDesString
     */
    public static String getCapDesString() {
        Context context = LauncherProvider.getProviderContext();
        if (context == null) {
            Logger.err("EncryptUtilcontext is null");
            return "";
        }

        StringBuffer buffer = new StringBuffer();
        char tmp = 'H';
        buffer.append(tmp);
        char tmp2 = 'u';
        buffer.append(tmp2);

        // Uses the same assets as getDesString; only the first prefix character differs.
        String str = buffer.toString();
        str += decrypt(getFromAssets(context, "old_honor_middle"));
        str += decrypt(getFromAssets(context, "old_honor_end"));
        return str;
    }


    // 获取Assets文件中的文件内容
    public static String getFromAssets(Context context, String fileName) {
        // Lines are joined with no separator, so a Base64 payload split over several lines is
        // rejoined. On IOException, the text read up to that point is returned.
        StringBuffer buffer = new StringBuffer();
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {
            inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName), CHARSET_UTF8);
            bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                buffer.append(line);
            }
            return buffer.toString();
        } catch (IOException e) {
            Logger.err("EncryptUtil", "getFromAssets IOException");
        } finally {
            close(bufReader);
            close(inputReader);
        }
        return buffer.toString();
    }

    public static void close(Closeable c) {
        if (c == null) {
            return;
        }

        try {
            c.close();
        } catch (IOException e) {
            Logger.err("EncryptUtil", "close IOException");
        }
    }

    public static String decrypt(String text) {
        String keyStr = "launcher";
        try {
            // NO_WRAP decoding; invalid Base64 throws IllegalArgumentException, which the generic
            // catch turns into "".
            byte[] srcBytes = base64Decode(text);
            // 获取AES解密器
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // 生成密钥
            SecretKeySpec key = getSecretKey(keyStr);
            cipher.init(Cipher.DECRYPT_MODE, key);

            // doFinal also strips the PKCS5 padding; a wrong key or corrupt input fails here and
            // yields "".
            byte[] dstBytes = cipher.doFinal(srcBytes);
            return new String(dstBytes, CHARSET_UTF8);
        } catch (Exception ex) {
            Logger.err("EncryptUtil", "decrypt Exception");
        }
        return "";
    }

    public static SecretKeySpec getSecretKey(String key) {
        // Padding to 32 single-byte characters gives a 32-byte AES key. For example, an
        // 8-character key gets 24 pad characters.
        String keyString = toMakeKey(key, 32, "0");
        return new SecretKeySpec(keyString.getBytes(CHARSET_UTF8), "AES");
    }

    // 用strFlag把key补齐到strLen长度
    public static String toMakeKey(String strKey, int strLen, String strFlag) {
        // Pads only and never truncates, so a key longer than strLen is returned unchanged. The
        // flag is appended strLen minus length times, so a flag of more than one character
        // overshoots strLen.
        String key = strKey;
        int alen = key.length();
        if (alen < strLen) {
            StringBuilder buffer = new StringBuilder();
            buffer.append(key);
            for (int i = 0; i < strLen - alen; i++) {
                buffer.append(strFlag);
            }
            key = buffer.toString();
        }
        return key;
    }

    public static byte[] base64Decode(String data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }
}
