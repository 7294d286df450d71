/*
 * Carries the page, storeid and location given to its constructor, plus a List1 that is attached
 * later through setList1 and stays null until then.
 */
package res.tm.posto.model2;

public class CateR {
    String catid;
    List1 list1;

    public List1 getList1() {
        return list1;
    }

    public void setList1(List1 list1) {
        this.list1 = list1;
    }

    String page;
    String storeid;
    String location;

    public CateR(String page, String storeid, String location) {
        this.page = page;
        this.storeid = storeid;
        this.location = location;
    }
}
