package com.talletia.sports.home.contact;

/** A phone contact as the contact picker lists it and the SOS and frequent-contact screens keep it. */
public class ContactInfo {
    private String name;
    private String phone;
    private boolean selected;

    public ContactInfo() {
    }

    public ContactInfo(String name, String phone) {
        this.name = name;
        this.phone = phone;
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

    /** The phone number, under the name the frequent-contacts screen reads it. */
    public String getNumber() {
        return phone;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
