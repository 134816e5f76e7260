/*
 * Record pairs a count with a list of RecordItem rows, each a flat set of six int fields read and
 * written through plain getters and setters. The count is stored on its own and nothing ties it to
 * the list size, so code that fills a Record has to keep the two in step itself.
 */
package com.yc.nadalsdk.bean;

import java.util.List;

public class Record {

    /**
     * The no-arg constructor leaves all six fields at 0, so a default item cannot be told apart
     * from one whose fields were set to zero.
     */
    public static class RecordItem {
        private int id;
        private int index;
        private int paceIndex;
        private int sectionIndex;
        private int bloodOxygen;
        private int number;

        public RecordItem(int id, int index, int paceIndex, int sectionIndex, int bloodOxygen, int number) {
            this.id = id;
            this.index = index;
            this.paceIndex = paceIndex;
            this.sectionIndex = sectionIndex;
            this.bloodOxygen = bloodOxygen;
            this.number = number;
        }

        public RecordItem() {
        }

        public int getBloodOxygen() {
            return bloodOxygen;
        }

        public int getId() {
            return id;
        }

        public int getIndex() {
            return index;
        }

        public int getNumber() {
            return number;
        }

        public int getPaceIndex() {
            return paceIndex;
        }

        public int getSectionIndex() {
            return sectionIndex;
        }

        public void setBloodOxygen(int bloodOxygen) {
            this.bloodOxygen = bloodOxygen;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public void setPaceIndex(int paceIndex) {
            this.paceIndex = paceIndex;
        }

        public void setSectionIndex(int sectionIndex) {
            this.sectionIndex = sectionIndex;
        }
    }

    /**
     * Setting the count never changes recordItemList, and replacing the list never updates the
     * count.
     */
    private int count;
    /**
     * This stays null until setRecordItemList is called. The getter returns this same reference,
     * so changes made through it show up in this Record.
     */
    private List<RecordItem> recordItemList;

    public int getCount() {
        return count;
    }

    public List<RecordItem> getRecordItemList() {
        return recordItemList;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setRecordItemList(List<RecordItem> recordItemList) {
        this.recordItemList = recordItemList;
    }
}
