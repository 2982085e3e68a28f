/*
 * Serves one app-private file to other apps through the content-provider interface, opening it
 * read-write and reporting a JPEG MIME type when the URI ends in a known extension. onCreate and
 * openFile both resolve the file from the shared static fileName, so setFolderStructureAndFileName
 * has to run before either of them. query returns null, while insert, update and delete throw.
 */
package com.ralvatix.one.master.student;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class GenericFileProvider extends FileProvider {
    /**
     * Change notifications are posted on this URI once onCreate has made sure the file exists.
     */
    public static Uri CONTENT_URI = Uri.parse("content://com.ralvatix.one.master.student/");
    private static final HashMap<String, String> MIME_TYPES = new HashMap<String,
            String>();

    static {
        // Keys include the leading dot, so getType matches only a real suffix: "photo.jpeg" ends
        // with ".jpeg" and maps to image/jpeg.
        MIME_TYPES.put(".jpg", "image/jpeg");
        MIME_TYPES.put(".jpeg", "image/jpeg");
    }

    static String folderStructure;
    static String fileName;
    File mFile;

    public static void setFolderStructureAndFileName(String folderStructure, String fileName) {
        GenericFileProvider.folderStructure = folderStructure;
        GenericFileProvider.fileName = fileName;
    }

    @Override
    public boolean onCreate() {
        try {
            // Creates the file empty on first start so openFile can find it. Any failure here is
            // printed and turns into a false return.
            File file = new File(getContext().getFilesDir(), GenericFileProvider.fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            getContext().getContentResolver().notifyChange(CONTENT_URI, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] strings, String s, String[] strings1, String s1) {
        return null;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        // The test runs on the whole URI string, so anything after the extension, such as a query
        // string, gives no match and a null type.
        String uriPath = uri.toString();
        for (String extension : MIME_TYPES.keySet()) {
            if (uriPath.endsWith(extension)) {
                return (MIME_TYPES.get(extension));
            }
        }
        return (null);
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues contentValues) {
        throw new RuntimeException("Operation not supported");
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues contentValues, String s,
                      String[] strings) {
        throw new RuntimeException("Operation not supported");
    }

    @Override
    public int delete(@NonNull Uri uri, String s, String[] strings) {
        throw new RuntimeException("Operation not supported");
    }

    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode)
            throws FileNotFoundException {
        // Every URI maps to the same file, and the URI path appears only in the exception message.
        File f = new File(getContext().getFilesDir(), GenericFileProvider.fileName);

        if (!f.exists())
            throw new FileNotFoundException(uri.getPath());

        return (ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_WRITE));
    }
}
