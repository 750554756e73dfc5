package com.pelmelor.app.models;

/**
 * Body type of the country code lookup. No caller reads the response, so it maps no fields.
 */
public class countryCode {
}
