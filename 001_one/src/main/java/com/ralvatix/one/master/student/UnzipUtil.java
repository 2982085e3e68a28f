/*
 * Extracts a zip file into a target folder. The constructor stores both paths and creates the
 * folder. unzip then streams each entry, skipping any whose canonical path falls outside the
 * folder, creating directories for directory entries and copying file bytes in 8 KB chunks. Entry
 * names are appended directly to location, so location needs its trailing separator.
 */
package com.ralvatix.one.master.student;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipUtil {
    private String location;
    private String zipFile;

    public UnzipUtil(String zipFile, String location) {
        this.zipFile = zipFile;
        this.location = location;
        dirChecker("");
    }

    public void unzip() {
        try {
            FileInputStream fs = new FileInputStream(zipFile);
            ZipInputStream zis = new ZipInputStream(fs);
            ZipEntry ze;

            while ((ze = zis.getNextEntry()) != null) {

                Log.v("Decompress", "Unzipping " + ze.getName());

                // Example: with location "/data/out/", an entry named "../x" resolves to
                // "/data/x", which does not start with "/data/out/", so it is logged and skipped.
                if (!isInsideLocation(new File(location + ze.getName()))) {
                    Log.w("Decompress", "Skipping entry outside target folder: " + ze.getName());
                    continue;
                }

                if( ze.isDirectory() ) {
                    dirChecker(ze.getName());
                } else {
                    FileOutputStream fout = new FileOutputStream(location + ze.getName());
                    byte[] b = new byte[8192];
                    int count;
                    while((count = zis.read(b)) != -1) {
                        fout.write(b, 0, count);
                    }
                    fout.close();
                    zis.closeEntry();
                }
            }
            zis.close();
        } catch (Exception e) {
            Log.e("Decompress", "unzip", e);
        }
    }

    private boolean isInsideLocation(File target) throws IOException {
        String base = new File(location).getCanonicalPath();
        String path = target.getCanonicalPath();
        // With a trailing separator, the path must equal the folder or start with the folder plus
        // a separator; otherwise only a plain prefix test is done.
        if (location.endsWith("/") || location.endsWith(File.separator)) {
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.equals(base) || path.startsWith(prefix);
        }
        return path.startsWith(base);
    }

    private void dirChecker(String dir) {
        File f = new File(location + dir);

        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }
}
