// Stand-in for another issuer's app that takes pushed cards (another program): its activity
// answering com.sybetra.PUSH_CARD. It reads the pushed card from the "opc" extra (Base64 of JSON:
// a card id and secret, or an encrypted payload it cannot read), keeps it for its TokenProvider and
// answers RESULT_OK; a push without readable card data is answered RESULT_CANCELED.
package com.example.issuerapp;

import android.app.Activity;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class PushCardActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String opc = getIntent().getStringExtra("opc");
        try {
            final JSONObject card = new JSONObject(new String(Base64.decode(opc, Base64.NO_WRAP), StandardCharsets.UTF_8));
            TokenProvider.keep(this, card.optString("cardId", null));
            setResult(RESULT_OK);
        } catch (JSONException | IllegalArgumentException | NullPointerException unreadable) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
