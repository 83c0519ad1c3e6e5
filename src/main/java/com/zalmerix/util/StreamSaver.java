/*
 * Copies an input stream into a file at the given path in 1 KB chunks, replacing any existing
 * file, and reports whether at least one byte was written.
 */
package com.zalmerix.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamSaver {
    public static boolean saveStream(InputStream inputStream,
                                     String pathFileName) {
        boolean isSuccess = false;
        OutputStream output = null;
        try {
            File file = new File(pathFileName);
            // createNewFile throws IOException when the parent folder is missing; that is caught
            // below and the method returns false.
            if (file.exists()) {
                file.delete();
            } else {
                file.createNewFile();
            }
            output = new FileOutputStream(pathFileName);
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];
            int size = 0;
            int read = 0;
            // read returns -1 at end of stream; the loop also stops on a zero-length read.
            while ((size = inputStream.read(buffer, 0, buffer.length)) > 0) {
                output.write(buffer, 0, size);
                read += size;
            }
            // An empty stream still leaves an empty file but returns false.
            if (read > 0) {
                isSuccess = true;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // Only the output stream is closed; the input stream stays open for the caller to
            // close.
            if (output != null) {
                try {
                    output.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return isSuccess;
    }
}
