package res.tm.posto.model2;

import java.util.ArrayList;

/**
 * One order of an order reply; status "0" is an open order.
 */
public class Order {
    String status;
    ArrayList<Pitems> pitems;

    public String getStatus() {
        return status;
    }

    public ArrayList<Pitems> getPitems() {
        return pitems;
    }
}
