/*
 * Fills four text views from the CoinItem passed under "offer": offer name, date, status, and the
 * amount followed by the "currency" extra. For example, 50 with "Gems" shows "50 Gems".
 */
package com.peldera.peldera_library;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import app.rewards.core.coins.CoinItem;

// Shows the transaction handed in the "offer" extra, its amount in the "currency" extra
public class Transaction_Activity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction);

        // The caller must put a CoinItem under "offer"; the cast and the field reads below depend
        // on it.
        CoinItem offer = (CoinItem) getIntent().getSerializableExtra("offer");
        ((TextView) findViewById(R.id.transaction_offer)).setText(offer.oname);
        ((TextView) findViewById(R.id.transaction_date)).setText(offer.the_date);
        ((TextView) findViewById(R.id.transaction_coin)).setText("" + offer.pay_to_user + " " + getIntent().getStringExtra("currency"));
        ((TextView) findViewById(R.id.transaction_status)).setText(offer.status);
    }
}
