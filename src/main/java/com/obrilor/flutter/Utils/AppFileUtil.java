/*
 * Reads an asset whole into a UTF-8 string and appends lines to a text file. Both methods catch
 * IOException and log it instead of throwing.
 */
package com.obrilor.flutter.Utils;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * 文件读写.
 */
public class AppFileUtil {
    private static final String TAG = "AppFileUtil";

    /**
     * 读取 assets 文件, null when the file is missing or unreadable.
     */
    public static String readFromAssets(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Copies 4 KB at a time until read returns -1 at end of stream, so an asset of any
            // size is read whole.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding happens once at the end, so a multi-byte character split across two chunks
            // stays intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "readFromAssets " + fileName + ": " + e);
            return null;
        }
    }

    /**
     * 追加一行文本到 dir/fileName, creating the folder when needed.
     */
    public static void writeTxtToFile(String content, String dir, String fileName) {
        File folder = new File(dir);
        if (!folder.exists()) {
            // If mkdirs fails, the error surfaces as an IOException when the file is opened, and
            // that is logged below.
            folder.mkdirs();
        }
        // true opens the file in append mode, so each call adds content and "\n" after the
        // existing text.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(folder, fileName), true), StandardCharsets.UTF_8)) {
            writer.write(content);
            writer.write("\n");
        } catch (IOException e) {
            Log.e(TAG, "writeTxtToFile " + dir + fileName + ": " + e);
        }
    }
}
