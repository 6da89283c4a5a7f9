package com.apps.shoan.wa_tools.savestatus;

import java.util.Arrays;
import java.util.List;

/**
 * Holds only constants. Arrays.asList gives a fixed-size list, so add or remove throws.
 */
public class AppConstant {

    // Lowercase extensions of the saved statuses that the grid shows.
    public static final List<String> FILE_EXTN = Arrays.asList("jpg", "jpeg", "png", "mp4");
}
