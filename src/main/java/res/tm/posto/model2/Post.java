/*
 * Holds one Order, which stays null until setOrder is called.
 */
package res.tm.posto.model2;

public class Post {

Order order;

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }
}
