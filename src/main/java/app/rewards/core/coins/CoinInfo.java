package app.rewards.core.coins;

import java.util.ArrayList;

// The user's transactions as the rewards API returns them, with the currency their amounts are in
public class CoinInfo {
    public ArrayList<CoinItem> coins = new ArrayList<CoinItem>();
    public String currency;
}
