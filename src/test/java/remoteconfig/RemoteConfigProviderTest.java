package remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.settings.AppSettings;

public class RemoteConfigProviderTest {

    @Test
    public void defaultsTheJobsReadAreUsable() {
        // The test never fetches, so these checks cover the built-in defaults only.
        AppSettings settings = RemoteConfigProvider.getInstance();

        // MainController: the drawer opens on every limit-th launch (launch count % limit)
        assertTrue(settings.getLimit() > 0);
        assertTrue(settings.getLastSyncTime() > 0);
        // MainController: the developer letter needs a trial window in days and launch counts
        assertTrue(settings.getHeight() > 0);
        assertTrue(0 < settings.getWidth() && settings.getWidth() <= settings.getFlags());
        // KeyboardController: press count % repeat interval
        assertTrue(settings.getRepeatInterval() > 0);
        // AdController and AdsIntervalProvider draw each interval with randomInt(min, max)
        assertTrue(settings.getMinItems() <= settings.getPageSize());
        // A zero minimum would allow a zero-length interval, and a minimum above its maximum would
        // invert the range randomInt draws from.
        assertTrue(0 < settings.getTvIntervalAMin() && settings.getTvIntervalAMin() <= settings.getTvIntervalAMax());
        assertTrue(0 < settings.getTvIntervalBMin() && settings.getTvIntervalBMin() <= settings.getTvIntervalBMax());
        assertTrue(0 < settings.getAcIntervalAMin() && settings.getAcIntervalAMin() <= settings.getAcIntervalAMax());
        assertTrue(0 < settings.getAcIntervalBMin() && settings.getAcIntervalBMin() <= settings.getAcIntervalBMax());
        assertTrue(0 < settings.getDefaultIntervalAMin() && settings.getDefaultIntervalAMin() <= settings.getDefaultIntervalAMax());
        assertTrue(0 < settings.getDefaultIntervalBMin() && settings.getDefaultIntervalBMin() <= settings.getDefaultIntervalBMax());
        // RemoteManager registers two S3 fetchers under distinct names
        assertTrue(!settings.getBucketName().isEmpty() && !settings.getSecondaryBucketName().isEmpty());
        assertTrue(!settings.getPrimaryFetchName().equals(settings.getSecondaryFetchName()));

        // a run points the S3 endpoint elsewhere through its system property
        String key = RemoteConfig.PROPERTY_PREFIX + "s3_endpoint";
        // Keeps the earlier value so the finally block can restore or clear it and leave later
        // tests unaffected.
        String before = System.getProperty(key);
        System.setProperty(key, "http://127.0.0.1:9000");
        try {
            // settings was obtained before the property was set, so getS3Endpoint must read it at
            // call time.
            assertEquals("http://127.0.0.1:9000", settings.getS3Endpoint());
        } finally {
            if (before == null) System.clearProperty(key); else System.setProperty(key, before);
        }
    }
}
