package com.apps.shoan.wa_tools;

/**
 * An entry that ImageGalleryAdapter.ItemListener reports a click on; it holds nothing yet.
 */
public class Item {
}
