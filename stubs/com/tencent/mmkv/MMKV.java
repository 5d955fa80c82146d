package com.tencent.mmkv;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Stand-in for Tencent's MMKV, whose native library does not load on this JVM: a key-value store
 * kept in a file under the app's files folder, so values outlive a restart. Only the members that
 * the app calls are here.
 */
public final class MMKV {

    private static File rootDir;
    private static MMKV defaultInstance;

    private final File file;
    private final Properties values = new Properties();

    private MMKV(File file) {
        this.file = file;
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + file, e);
            }
        }
    }

    /** Sets the folder of the stores and drops any store already opened, so it is read again. */
    public static synchronized String initialize(Context context) {
        rootDir = new File(context.getFilesDir(), "mmkv");
        rootDir.mkdirs();
        defaultInstance = null;
        return rootDir.getAbsolutePath();
    }

    public static synchronized MMKV defaultMMKV() {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        if (defaultInstance == null) {
            defaultInstance = new MMKV(new File(rootDir, "mmkv.default"));
        }
        return defaultInstance;
    }

    public boolean encode(String key, int value) {
        return put(key, "I", String.valueOf(value));
    }

    public boolean encode(String key, long value) {
        return put(key, "L", String.valueOf(value));
    }

    public boolean encode(String key, float value) {
        return put(key, "F", String.valueOf(value));
    }

    public boolean encode(String key, double value) {
        return put(key, "D", String.valueOf(value));
    }

    public boolean encode(String key, boolean value) {
        return put(key, "B", String.valueOf(value));
    }

    public boolean encode(String key, String value) {
        return put(key, "S", value);
    }

    public boolean encode(String key, byte[] value) {
        return put(key, "A", Base64.encodeToString(value, Base64.NO_WRAP));
    }

    public int decodeInt(String key) {
        String value = get(key, "I");
        return value == null ? 0 : Integer.parseInt(value);
    }

    public long decodeLong(String key) {
        String value = get(key, "L");
        return value == null ? 0L : Long.parseLong(value);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        String value = get(key, "B");
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public String decodeString(String key, String defaultValue) {
        String value = get(key, "S");
        return value == null ? defaultValue : value;
    }

    private synchronized String get(String key, String type) {
        String stored = values.getProperty(key);
        return stored != null && stored.startsWith(type + ":") ? stored.substring(2) : null;
    }

    private synchronized boolean put(String key, String type, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.setProperty(key, type + ":" + value);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
