/*
 * Holds one Details object, which stays null until setDetails is called.
 */
package res.tm.posto.model2;

public class Pitems {
    Details details;

    public Details getDetails() {
        return details;
    }

    public void setDetails(Details details) {
        this.details = details;
    }
}
