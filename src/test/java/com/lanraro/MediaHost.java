package com.lanraro;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The phone's media provider (authority "media"), which Robolectric lacks: the files the gallery and the media
 * scanner know, one row each (_id, _data, _display_name, _size, mime_type), at content://media/external/images/media/N
 * or content://media/external/files/N. query gives the row's columns, openFile the file. The collection address
 * (content://media/external/images/media, .../files) answers for all its rows, its type that of a collection.
 */
public class MediaHost extends ContentProvider {
    static final String[] COLUMNS = {"_id", "_data", "_display_name", "_size", "mime_type"};
    private final List<Object[]> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues v) {
        File f = new File(v.getAsString("_data"));
        rows.add(new Object[]{rows.size() + 1L, f.getPath(), f.getName(), f.length(), v.getAsString("mime_type")});
        return ContentUris.withAppendedId(uri, rows.size());
    }

    private static boolean collection(Uri uri) {
        return !uri.getLastPathSegment().matches("\\d+");
    }

    private static boolean images(Uri uri) {
        return uri.getPathSegments().contains("images");
    }

    private Object[] row(Uri uri) {
        long id = collection(uri) ? 0 : ContentUris.parseId(uri);
        return id < 1 || id > rows.size() ? null : rows.get((int) id - 1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String[] cols = projection != null ? projection : COLUMNS;
        MatrixCursor c = new MatrixCursor(cols);
        for (Object[] r : collection(uri) ? rows : java.util.Collections.singletonList(row(uri))) {
            if (r == null || collection(uri) && images(uri) && !String.valueOf(r[4]).startsWith("image/")) continue;
            Object[] out = new Object[cols.length];
            for (int i = 0; i < cols.length; i++) {
                int k = Arrays.asList(COLUMNS).indexOf(cols[i]);
                out[i] = k < 0 ? null : r[k];
            }
            c.addRow(out);
        }
        return c;
    }

    @Override
    public String getType(Uri uri) {
        if (collection(uri)) return images(uri) ? android.provider.MediaStore.Images.Media.CONTENT_TYPE : null;
        Object[] r = row(uri);
        return r == null ? null : (String) r[4];
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Object[] r = row(uri);
        if (r == null) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(new File((String) r[1]), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
