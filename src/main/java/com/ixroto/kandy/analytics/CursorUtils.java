package com.ixroto.kandy.analytics;

import android.database.Cursor;

import com.ixroto.kandy.api.utils.KandyLog;

import java.lang.reflect.Array;

/**
 * Static helpers that read a named column from the cursor's current row. A missing column is
 * logged and a default is returned instead of an exception.
 */
public final class CursorUtils {
    /**
     * Reads long value from specified column
     * @param cursor Database cursor
     * @param columnName              Column name
     * @return Value of the column in the current row
     */
    public static long getLong(Cursor cursor, String columnName) {
        // Returned unchanged when the column is missing, so a missing column cannot be told apart
        // from a stored 0.
        long longValue = 0;

        try {
            // getColumnIndexOrThrow throws IllegalArgumentException for an unknown name; only that
            // exception is caught, and other cursor errors still propagate.
            longValue = cursor.getLong(cursor.getColumnIndexOrThrow(columnName));
        } catch (IllegalArgumentException e) {
            KandyLog.e(CursorUtils.class.getSimpleName(), "getLong:  " + e.getLocalizedMessage());
        }

        return longValue;
    }

    /**
     * Reads double value from specified column
     * @param cursor Database cursor
     * @param columnName              Column name
     * @return Value of the column in the current row
     */
    public static double getDouble(Cursor cursor, String columnName) {
        double doubleValue = 0;

        try {
            doubleValue = cursor.getDouble(cursor.getColumnIndexOrThrow(columnName));
        } catch (IllegalArgumentException e) {
            KandyLog.e(CursorUtils.class.getSimpleName(), "getDouble:  " + e.getLocalizedMessage());
        }

        return doubleValue;
    }

    /**
     * Reads integer value from specified column
     * @param cursor Database cursor
     * @param columnName              Column name
     * @return Value of the column in the current row
     */
    public static int getInt(Cursor cursor, String columnName) {
        int intValue = 0;

        try {
            intValue = cursor.getInt(cursor.getColumnIndexOrThrow(columnName));
        } catch (IllegalArgumentException e) {
            KandyLog.e(CursorUtils.class.getSimpleName(), "getInt:  " + e.getLocalizedMessage());
        }

        return intValue;
    }

    /**
     * Reads String value from specified column
     * @param cursor Database cursor
     * @param columnName              Column name
     * @return Value of the column for the current row
     */
    public static String getString(Cursor cursor, String columnName) {
        // Stays null when the column is missing; Cursor.getString can also return null for a NULL
        // value.
        String stringValue = null;

        try {
            stringValue = cursor.getString(cursor.getColumnIndexOrThrow(columnName));
        } catch (IllegalArgumentException e) {
            KandyLog.e(CursorUtils.class.getSimpleName(), "getString:  " + e.getLocalizedMessage());
        }

        return stringValue;
    }

    /**
     * Returns a new array with A's elements followed by B's, or null if either input is null. For
     * example, lengths 2 and 3 give a length of 5.
     */
    public static <T> T[] concatArrays (T[] A, T[] B) {

        if (A == null || B == null) {
            return null;
        }

        int aLen = A.length;
        int bLen = B.length;

        // The runtime element type is taken from A, so copying in a B element that is not
        // assignable to it throws ArrayStoreException.
        @SuppressWarnings("unchecked")
        T[] C = (T[]) Array.newInstance(A.getClass().getComponentType(), aLen + bLen);
        System.arraycopy(A, 0, C, 0, aLen);
        System.arraycopy(B, 0, C, aLen, bLen);

        return C;
    }


}
