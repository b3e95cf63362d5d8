package app.rewards.core.coins;

import java.io.Serializable;

// One transaction; it travels to Transaction_Activity in the "offer" extra
public class CoinItem implements Serializable {
    public String the_date;
    public String oname;
    public String status;
    public String is_mc_allow;
    public int pay_to_user;
}
