// Stand-in for another issuer's app that takes pushed cards (another program): its token provider
// under com.sybetra.mtp.tokenprovider. It lists one token per card pushed to PushCardActivity, in
// the columns asked for: the card id (null for an encrypted card, which the app cannot read), state
// 1 (active); the app learns no PAN suffixes or expiry from a push, so those columns are null.
package com.example.issuerapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TokenProvider extends ContentProvider {
    public static final String AUTHORITY = "com.sybetra.mtp.tokenprovider.issuerapp";
    static final int STATE_ACTIVE = 1;

    static void keep(Context context, String cardId) throws JSONException {
        final SharedPreferences store = store(context);
        final JSONArray tokens = new JSONArray(store.getString("tokens", "[]"));
        tokens.put(new JSONObject().put("cardId", cardId == null ? JSONObject.NULL : cardId).put("state", STATE_ACTIVE));
        store.edit().putString("tokens", tokens.toString()).apply();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final MatrixCursor cursor = new MatrixCursor(projection);
        try {
            final JSONArray tokens = new JSONArray(store(getContext()).getString("tokens", "[]"));
            for (int i = 0; i < tokens.length(); i++) {
                final MatrixCursor.RowBuilder row = cursor.newRow();
                for (String column : projection) {
                    row.add(tokens.getJSONObject(i).isNull(column) ? null : tokens.getJSONObject(i).get(column));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences("issuerapp-tokens", Context.MODE_PRIVATE);
    }
}
