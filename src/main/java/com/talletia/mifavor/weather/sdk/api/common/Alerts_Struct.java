/*
 * Gson model for a weather alert reply whose top level is a JSON array of alert objects. No field
 * has @SerializedName, so Gson matches the capitalised field names themselves, such as "AlertID"
 * and "Description", against the JSON keys. Only some fields have getters.
 */
package com.talletia.mifavor.weather.sdk.api.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Extending ArrayList with a concrete element type lets Gson deserialize a top-level array
 * straight into this class, since the element type is readable from the generic superclass.
 */
public class Alerts_Struct extends ArrayList<Alerts_Struct.Alerts> {
    public static class Alerts {

        /**
         * Field names act as JSON keys here, so renaming a field changes which key fills it.
         */
        private Integer AlertID;
        private String Type;
        private String Category;
        private Integer Priority;
        private DescriptionBean Description;
        private String Source;
        private String Link;
        private String MobileLink;
        private String CountryCode;
        private List<AreaBean> Area;

        public DescriptionBean getDescription() {
            return Description;
        }

        public Integer getPriority() {
            return Priority;
        }

        public String getMobileLink() {
            return MobileLink;
        }


        public List<AreaBean> getArea() {
            return Area;
        }

        public static class DescriptionBean {

            private String English;
            private String Localized;

            public String getLocalized() {
                return Localized;
            }
        }

        public static class AreaBean {

            private String Name;
            private String StartTime;
            /**
             * Integer rather than int, so a missing key leaves null instead of zero.
             */
            private Integer EpochStartTime;
            private String EndTime;
            private Integer EpochEndTime;
            private LastActionBean LastAction;
            private String Text;

            public String getName() {
                return Name;
            }

            public String getText() {
                return Text;
            }

            public static class LastActionBean {

                private String English;
                private String Localized;
            }
        }
    }
}
