package com.yc.nadalsdk.bean;

/**
 * Stand-in for the second watch family's SDK bean (not to be had): called members only. A frequent
 * contact kept on the watch.
 */
public class ContactsInfo {
    private String name;
    private String phone;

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

    @Override
    public String toString() {
        return name + " " + phone;
    }
}
