package com.zalnotor.tv_tcl_remotes.start;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (README): Robolectric hosts App and MainActivity, the catalogue comes from the
 * S3 stand-in, and what the first screen shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void start() throws Exception {
        Phone phone = new Phone();
        try {
            phone.start();
            System.out.println(phone.describe());
            assertEquals("category_select_frag", phone.screen());
        } finally {
            phone.close();
        }
    }
}
