/*
 * Holds a feedback message with its contact number and email. The constructor sets all three
 * values, and each has a getter and a setter.
 */
package com.pelmelor.app.models;

public class postFeedBack {
    private String Content;
    private String ContactNo;

    public String getContent() {
        return Content;
    }

    public postFeedBack(String content, String contactNo, String email) {
        Content = content;
        ContactNo = contactNo;
        Email = email;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getContactNo() {
        return ContactNo;
    }

    public void setContactNo(String contactNo) {
        ContactNo = contactNo;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    /**
     * Declared last but assigned in the constructor, so it is already set when the object is
     * built.
     */
    private String Email;

}
