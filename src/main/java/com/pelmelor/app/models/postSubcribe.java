/*
 * Holds a first name, last name and email, set only by the constructor.
 */
package com.pelmelor.app.models;

public class postSubcribe {
    private String FirstName;

    public postSubcribe(String firstName, String lastName, String email) {
        FirstName = firstName;
        LastName = lastName;
        Email = email;
    }

    private String LastName;
    private String Email;
}
