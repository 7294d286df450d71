package res.tm.posto.model.entity;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Rupee amounts as text that is parsed back into numbers.
 */
public class Money2 {

    /**
     * The amount rounded half up to whole rupees, as plain digits, e.g. "137". Callers read it
     * back with Double.parseDouble and Integer.parseInt, which both accept this form.
     */
    public static String rupees(BigDecimal amount) {
        return amount.setScale(0, RoundingMode.HALF_UP).toPlainString();
    }
}
