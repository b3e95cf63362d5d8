/*
 * Opens file streams for the OfferToro tag and passes each one, with its path, to
 * CreativeInfoManager. Each stream is opened first, so a FileNotFoundException reaches the caller
 * before anything is recorded.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class OfferToroFilesBridge {
    public static FileOutputStream fileOutputStreamCtor(File file) throws FileNotFoundException {
        Logger.d("OfferToroFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/OfferToroFilesBridge;->fileOutputStreamCtor(Ljava/io/File;)Ljava/io/FileOutputStream;");
        FileOutputStream stream = new FileOutputStream(file);
        // The File is reported by its getPath() value. The caller receives whatever stream
        // CreativeInfoManager.a returns, which need not be the one opened above.
        return CreativeInfoManager.a("com.offertoro.sdk", file.getPath(), stream);
    }

    public static FileOutputStream fileOutputStreamCtor(String path) throws FileNotFoundException {
        Logger.d("OfferToroFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/OfferToroFilesBridge;->fileOutputStreamCtor(Ljava/lang/String;)Ljava/io/FileOutputStream;");
        FileOutputStream stream = new FileOutputStream(path);
        return CreativeInfoManager.a("com.offertoro.sdk", path, stream);
    }

    public static FileInputStream fileInputStreamCtor(String path) throws FileNotFoundException {
        Logger.d("OfferToroFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/OfferToroFilesBridge;->fileInputStreamCtor(Ljava/lang/String;)Ljava/io/FileInputStream;");
        FileInputStream fis = new FileInputStream(path);
        // Unlike the output constructors, this returns the stream it opened itself; the result of
        // the CreativeInfoManager.a call, if any, is not used.
        CreativeInfoManager.a("com.offertoro.sdk", fis, path);
        return fis;
    }
}
