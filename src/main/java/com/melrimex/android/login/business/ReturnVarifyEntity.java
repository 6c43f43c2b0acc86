/*
 * Holds a status code and a nested record with a message sid and a creation date, and exposes a
 * getter and a setter for each of them.
 */
package com.melrimex.android.login.business;

public class ReturnVarifyEntity {
    private String statusCode;
    /**
     * Keeps the capitalized name TemplateSMS for both the field and its setter parameter.
     */
    private TemplateSMSEntity TemplateSMS;

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setTemplateSMS(TemplateSMSEntity TemplateSMS) {
        this.TemplateSMS = TemplateSMS;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public TemplateSMSEntity getTemplateSMS() {
        return TemplateSMS;
    }

    /**
     * Static nested class, so it can be created without an outer ReturnVarifyEntity instance.
     */
    public static class TemplateSMSEntity {
        private String smsMessageSid;
        private String dateCreated;

        public void setSmsMessageSid(String smsMessageSid) {
            this.smsMessageSid = smsMessageSid;
        }

        public void setDateCreated(String dateCreated) {
            this.dateCreated = dateCreated;
        }

        public String getSmsMessageSid() {
            return smsMessageSid;
        }

        public String getDateCreated() {
            return dateCreated;
        }
    }
}
