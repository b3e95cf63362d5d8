/*
 * Opens a FileOutputStream for a File with the ly.persona.sdk tag, reports it to
 * CreativeInfoManager by its getPath() value and returns whatever stream that call gives back. A
 * FileNotFoundException is thrown before anything is reported.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class PersonalyFilesBridge {
    public static FileOutputStream fileOutputStreamCtor(File file) throws FileNotFoundException {
        Logger.d("PersonalyFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/PersonalyFilesBridge;->fileOutputStreamCtor(Ljava/io/File;)Ljava/io/FileOutputStream;");
        FileOutputStream stream = new FileOutputStream(file);
        return CreativeInfoManager.a("ly.persona.sdk", file.getPath(), stream);
    }
}
