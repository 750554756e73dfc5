package com.pelmelor.app.models.MasterData;

/**
 * Banner link entry. The home page only declares a list of these and never reads a field, so it
 * has none.
 */
public class LinkToSite {
}
