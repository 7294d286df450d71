/*
 * Plain holder with one getter and one setter per field. Nothing is checked or converted, so a
 * field stays null until its setter runs and then holds whatever text it was given. The fields are
 * package-private, so code in res.tm.posto.model can also read them directly.
 */
package res.tm.posto.model;

/**
 * One saved delivery address. iid is the local row id, id the server user id and mySid
 * the server address id; all values are strings.
 */
public class Addrs {
    String iid;
    String id;
    String mySid;
    /**
     * The address is held as separate parts rather than one line. pin is text, so a leading zero
     * is kept as sent.
     */
    String house;
    String road;
    String landmark;
    String citi;
    String state;
    String pin;
    /**
     * name and phone belong to this address row, apart from the phone LoginHandler stores for the
     * logged-in user.
     */
    String name;
    String phone;

    public String getIid() {
        return iid;
    }

    public void setIid(String iid) {
        this.iid = iid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMySid() {
        return mySid;
    }

    public void setMySid(String mySid) {
        this.mySid = mySid;
    }

    public String getHouse() {
        return house;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    public String getRoad() {
        return road;
    }

    public void setRoad(String road) {
        this.road = road;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public String getCiti() {
        return citi;
    }

    public void setCiti(String citi) {
        this.citi = citi;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
