package res.tm.posto.model.entity;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Display text of rupee amounts.
 */
public class Money {

    /**
     * The amount rounded half up to 2 decimals, as plain digits without a symbol, e.g. "136.50".
     */
    public static String rupees(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
