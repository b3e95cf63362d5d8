/*
 * Fetches the device's reward transactions from a web API and lists them, one row per transaction.
 * onCreate binds the views and then starts LoadCoinsTask, whose background step downloads the
 * JSON, parses it into a CoinInfo stored in coinInfo and returns "error", "no" or "loaded". Its
 * UI-thread step reacts to that string: it shows a toast, closes the screen, or hands the parsed
 * items to a CoinsAdapter. For a row whose offer allows claiming and is still "clicked", the
 * adapter shows a button that opens Transaction_Activity with that row's item.
 */
package com.peldera.peldera_library;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.rewards.core.coins.CoinInfo;
import app.rewards.core.coins.CoinItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class YourCoins_peldera extends AppCompatActivity {
    public TextView offerView, coinView, dateView, statusView, TitleName;
    public ListView coinList;
    public ProgressBar progressBar;
    /**
     * Written by LoadCoinsTask on its worker thread just before it returns "loaded", and read only
     * in onPostExecute on that path.
     */
    public CoinInfo coinInfo;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_your_coins_peldera);
        try {
            // getSupportActionBar() returns null when the theme has no action bar; the catch keeps
            // that from stopping the screen.
            getSupportActionBar().hide();
        } catch (Exception e) { e.printStackTrace(); }

        //This is the Custom Bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView mBackHome = (ImageView) toolbar.findViewById(R.id.backbutton);
        mBackHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TitleName = (TextView) toolbar.findViewById(R.id.title_actionbar);

        coinList = findViewById(R.id.mycoin_items);
        progressBar = findViewById(R.id.progress_bar_coins);
        dateView = findViewById(R.id.maindate);
        offerView = findViewById(R.id.mainoffer);
        coinView = findViewById(R.id.maincoin);
        dateView = findViewById(R.id.maindate);
        statusView = findViewById(R.id.mainstatus);
        //fonts 
        Typeface face= Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        dateView.setTypeface(face);
        offerView.setTypeface(face);
        coinView.setTypeface(face);
        dateView.setTypeface(face);
        statusView.setTypeface(face);

        // Started only after every view field is bound, because the task's callbacks write to
        // progressBar, TitleName and coinList.
        new LoadCoinsTask().execute();
    }

    /**
     * Feeds the parsed transactions to coinList and adds a claim button to each row that
     * qualifies.
     */
    public class CoinsAdapter extends BaseAdapter {
        public ArrayList<CoinItem> coins;
        public String currency;

    public CoinsAdapter(Context context,
    ArrayList<CoinItem> coins, String currency) {
    this.coins = coins;
    this.currency = currency;
    }

    @Override
    public int getCount() {
    return coins.size();
    }

    @Override
    public Object getItem(int position) {
    return coins.get(position);
    }

    @Override
    public long getItemId(int position) {
    return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Each call inflates a new row layout and does not reuse the passed-in view.
        view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_coins_peldera, null);

        TextView date = (TextView) view.findViewById(R.id.date);
        TextView offer = (TextView) view.findViewById(R.id.offer);
        TextView coin = (TextView) view.findViewById(R.id.coin);
        TextView status = (TextView) view.findViewById(R.id.status);
        TextView ClaimConversion = (TextView) view.findViewById(R.id.ClaimConversion);

        //Custom Font Set Here
        Typeface face= Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        date.setTypeface(face);
        offer.setTypeface(face);
        coin.setTypeface(face);
        status.setTypeface(face);
        ClaimConversion.setTypeface(face);
        
        date.setText(coins.get(position).the_date);
        offer.setText(coins.get(position).oname);
        // The amount is followed by the response's currency, so 50 with "pts" shows as "50 pts".
        coin.setText("" + coins.get(position).pay_to_user + " " + currency);
        status.setText(coins.get(position).status);

        // The button shows only when is_mc_allow is exactly "true" and status is exactly
        // "clicked"; for example "true" with "paid" hides it.
        if (!coins.get(position).is_mc_allow.equals("true") || !coins.get(position).status.equals("clicked")) {
            ClaimConversion.setVisibility(View.GONE);
        }
        else
        {
            ClaimConversion.setVisibility(View.VISIBLE);
        }

        // The position stored in the tag lets the shared click handler find the row's CoinItem
        // later.
        ClaimConversion.setTag(position);
        ClaimConversion.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Integer s = (Integer) arg0.getTag();
                Intent intent = new Intent(YourCoins_peldera.this, Transaction_Activity.class);
                // The whole CoinItem for the tapped row goes to Transaction_Activity under
                // "offer", with the currency under "currency".
                intent.putExtra("offer", coins.get(s));
                intent.putExtra("currency", currency);
                YourCoins_peldera.this.startActivity(intent);
            }});
        return view;
    }
    }

    // Loads the coin transactions and shows them in the list
    public class LoadCoinsTask extends AsyncTask<String, Void, String> {


        @Override
        public void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(String... params) {
            // The user's transactions come from the rewards API at this prefix plus the device id; the
            // "rewards.api" system property points it at another server.
            try {
                String url = System.getProperty("rewards.api", "https://www.rewards.example/api/m_miss/")
                        + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // A non-200 reply gets the same "error" result as a network or parse failure.
                if (connection.getResponseCode() != 200) {
                    return "error";
                }
                StringBuilder body = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                // Lines are joined without separators; the JSON parser does not need the line
                // breaks.
                for (String line; (line = reader.readLine()) != null; ) {
                    body.append(line);
                }
                reader.close();

                JSONObject json = new JSONObject(body.toString());
                JSONArray coins = json.getJSONArray("coins");
                // An empty "coins" array returns "no" before any CoinInfo is built, so coinInfo
                // stays unset.
                if (coins.length() == 0) {
                    return "no";
                }
                CoinInfo info = new CoinInfo();
                info.currency = json.getString("currency");
                for (int i = 0; i < coins.length(); i++) {
                    JSONObject coin = coins.getJSONObject(i);
                    CoinItem item = new CoinItem();
                    item.the_date = coin.getString("the_date");
                    item.oname = coin.getString("oname");
                    // A non-numeric pay_to_user raises JSONException, and the catch below turns
                    // that into "error".
                    item.pay_to_user = coin.getInt("pay_to_user");
                    item.status = coin.getString("status");
                    item.is_mc_allow = coin.getString("is_mc_allow");
                    info.coins.add(item);
                }
                coinInfo = info;
                return "loaded";
            } catch (IOException | JSONException e) {
                return "error";
            }
        }

        @Override
        public void onPostExecute(String res) {
            // Any result other than "error" or "no" takes the last branch, which dereferences
            // coinInfo.
            if (res.equals("error")) {
                Toast
                    .makeText(YourCoins_peldera.this, "Please Check your Internet Connection.", Toast.LENGTH_SHORT)
                    .show();
            } else if (res.equals("no")) {
                Toast
                    .makeText(YourCoins_peldera.this, "No Transaction Available. Please Try Again.", Toast.LENGTH_SHORT)
                    .show();
                // With no transactions there is nothing to show, so the screen closes after the
                // toast.
                YourCoins_peldera.this.finish();
            } else {
                progressBar.setVisibility(View.GONE);

                // The title shows the currency name, so "pts" gives "Earn pts".
                CoinsAdapter adapter = new CoinsAdapter(YourCoins_peldera.this, coinInfo.coins, coinInfo.currency);
                TitleName.setText("Earn " + coinInfo.currency);
                coinList.setAdapter(adapter);
            }
        }
    }
}
