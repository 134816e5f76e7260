package com.talletia.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the phone's address book, Android's contacts provider (authority com.android.contacts): the
 * contacts given to it, each a name with its numbers. It answers the tables the app reads: a number's lookup
 * (phone_lookup/NUMBER, numbers compared as the phone compares them), the contacts (one row a contact, sorted
 * by name when a sort order is asked) and the phone numbers (data/phones, one row a number), with the columns
 * asked for (_id, contact_id, display_name, number/data1; others are null).
 */
public class PhoneContacts extends ContentProvider {
    /** {contact id, name, number}, one a number. */
    private final List<String[]> numbers = new ArrayList<>();

    /** Adds a number to the contact with this name (a new contact for a new name). */
    public void add(String name, String number) {
        String id = String.valueOf(numbers.size() + 1);
        for (String[] row : numbers) {
            id = row[1].equals(name) ? row[0] : id;
        }
        numbers.add(new String[]{id, name, number});
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        String table = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        String[] columns = projection != null ? projection : new String[]{"_id", "display_name", "number"};
        List<String[]> rows = new ArrayList<>(numbers);
        if (sort != null) {
            rows.sort(Comparator.comparing(row -> row[1]));
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        Set<String> contacts = new HashSet<>();
        for (String[] row : rows) {
            if ("phone_lookup".equals(table) && !PhoneNumberUtils.compare(row[2], uri.getLastPathSegment())
                    || "contacts".equals(table) && !contacts.add(row[0])) {
                continue;
            }
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = "_id".equals(columns[i]) || "contact_id".equals(columns[i]) ? row[0]
                        : "display_name".equals(columns[i]) ? row[1]
                        : "number".equals(columns[i]) || "data1".equals(columns[i]) ? row[2] : null;
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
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
