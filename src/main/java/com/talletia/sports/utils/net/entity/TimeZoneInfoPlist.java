package com.talletia.sports.utils.net.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TimeZoneInfoPlist implements Serializable {
    /**
     * The field name mirrors the key letter, as it does for each field below. A getter such as
     * getaList hands back this same reference, so any change a caller makes to it is seen here
     * too.
     */
    @SerializedName("A")
    List<TimezoneData> aList;
    @SerializedName("B")
    List<TimezoneData> bList;
    @SerializedName("C")
    List<TimezoneData> cList;
    @SerializedName("D")
    List<TimezoneData> dList;
    @SerializedName("E")
    List<TimezoneData> eList;
    @SerializedName("F")
    List<TimezoneData> fList;
    @SerializedName("G")
    List<TimezoneData> gList;
    @SerializedName("H")
    List<TimezoneData> hList;
    @SerializedName("I")
    List<TimezoneData> iList;

    @SerializedName("L")
    List<TimezoneData> lList;
    @SerializedName("M")
    List<TimezoneData> mList;
    @SerializedName("N")
    List<TimezoneData> nList;
    @SerializedName("O")
    List<TimezoneData> oList;
    @SerializedName("P")
    List<TimezoneData> pList;
    @SerializedName("Q")
    List<TimezoneData> qList;
    @SerializedName("R")
    List<TimezoneData> rList;
    @SerializedName("S")
    List<TimezoneData> sList;
    @SerializedName("T")
    List<TimezoneData> tList;
    @SerializedName("U")
    List<TimezoneData> uList;
    @SerializedName("V")
    List<TimezoneData> vList;
    @SerializedName("W")
    List<TimezoneData> wList;
    @SerializedName("X")
    List<TimezoneData> xList;
    @SerializedName("Y")
    List<TimezoneData> yList;
    /**
     * Z is the last mapped key. Adding another key means adding a field here plus a getter and a
     * setter to match.
     */
    @SerializedName("Z")
    List<TimezoneData> zList;

    /**
     * Each getter returns its stored reference unchanged. That value may be null when parsing
     * found no matching key or a setter was given null.
     */
    public List<TimezoneData> getaList() {
        return aList;
    }

    public List<TimezoneData> getbList() {
        return bList;
    }

    public List<TimezoneData> getcList() {
        return cList;
    }

    public List<TimezoneData> getdList() {
        return dList;
    }

    public List<TimezoneData> geteList() {
        return eList;
    }

    public List<TimezoneData> getfList() {
        return fList;
    }

    public List<TimezoneData> getgList() {
        return gList;
    }

    public List<TimezoneData> gethList() {
        return hList;
    }

    public List<TimezoneData> getiList() {
        return iList;
    }

    public List<TimezoneData> getlList() {
        return lList;
    }

    public List<TimezoneData> getmList() {
        return mList;
    }

    public List<TimezoneData> getnList() {
        return nList;
    }

    public List<TimezoneData> getoList() {
        return oList;
    }

    public List<TimezoneData> getpList() {
        return pList;
    }

    public List<TimezoneData> getqList() {
        return qList;
    }

    public List<TimezoneData> getrList() {
        return rList;
    }

    public List<TimezoneData> getsList() {
        return sList;
    }

    public List<TimezoneData> gettList() {
        return tList;
    }

    public List<TimezoneData> getuList() {
        return uList;
    }

    public List<TimezoneData> getvList() {
        return vList;
    }

    public List<TimezoneData> getwList() {
        return wList;
    }

    public List<TimezoneData> getxList() {
        return xList;
    }

    public List<TimezoneData> getyList() {
        return yList;
    }

    public List<TimezoneData> getzList() {
        return zList;
    }

    /**
     * Each setter replaces the stored reference outright. Nothing is merged or copied, so later
     * changes to the list that was passed in show up through the matching getter.
     */
    public void setaList(List<TimezoneData> aList) {
        this.aList = aList;
    }

    public void setbList(List<TimezoneData> bList) {
        this.bList = bList;
    }

    public void setcList(List<TimezoneData> cList) {
        this.cList = cList;
    }

    public void setdList(List<TimezoneData> dList) {
        this.dList = dList;
    }

    public void seteList(List<TimezoneData> eList) {
        this.eList = eList;
    }

    public void setfList(List<TimezoneData> fList) {
        this.fList = fList;
    }

    public void setgList(List<TimezoneData> gList) {
        this.gList = gList;
    }

    public void sethList(List<TimezoneData> hList) {
        this.hList = hList;
    }

    public void setiList(List<TimezoneData> iList) {
        this.iList = iList;
    }

    public void setlList(List<TimezoneData> lList) {
        this.lList = lList;
    }

    public void setmList(List<TimezoneData> mList) {
        this.mList = mList;
    }

    public void setnList(List<TimezoneData> nList) {
        this.nList = nList;
    }

    public void setoList(List<TimezoneData> oList) {
        this.oList = oList;
    }

    public void setpList(List<TimezoneData> pList) {
        this.pList = pList;
    }

    public void setqList(List<TimezoneData> qList) {
        this.qList = qList;
    }

    public void setrList(List<TimezoneData> rList) {
        this.rList = rList;
    }

    public void setsList(List<TimezoneData> sList) {
        this.sList = sList;
    }

    public void settList(List<TimezoneData> tList) {
        this.tList = tList;
    }

    public void setuList(List<TimezoneData> uList) {
        this.uList = uList;
    }

    public void setvList(List<TimezoneData> vList) {
        this.vList = vList;
    }

    public void setwList(List<TimezoneData> wList) {
        this.wList = wList;
    }

    public void setxList(List<TimezoneData> xList) {
        this.xList = xList;
    }

    public void setyList(List<TimezoneData> yList) {
        this.yList = yList;
    }

    public void setzList(List<TimezoneData> zList) {
        this.zList = zList;
    }

}
