/*
 * Carries the page, uid, storeid and location fixed at construction, plus a List that can be set
 * later; without a call to setList1 the list stays null.
 */
package res.tm.posto.model2;

public class OrderN {
    List list1;
    String page;
    String uid;
    String storeid;
    String location;

    public List getList1() {
        return list1;
    }

    public void setList1(List list1) {
        this.list1 = list1;
    }

    public OrderN(String page, String uid, String storeid, String location) {
        this.page = page;
        this.uid = uid;
        this.storeid = storeid;
        this.location = location;
    }
}
