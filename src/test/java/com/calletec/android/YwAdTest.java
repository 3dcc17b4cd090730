package com.calletec.android;

import static org.junit.Assert.assertEquals;

import ixsatro.YwAd;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YwAdTest {
    /** A banner's image address is made absolute on the ad server, and old ad hosts are moved to it. */
    @Test public void imageAddressesPointAtTheAdServer() throws Exception {
        assertEquals("https://api.adserver.example/img/a.png", new YwAd(new JSONObject("{\"imagehref\":\"img/a.png\"}")).getImageHref());
        assertEquals("https://api.adserver.example/b.png", new YwAd(new JSONObject("{\"imagehref\":\"http://www.legacyads.example/b.png\"}")).getImageHref());
        assertEquals("https://api.adserver.example/c.png", new YwAd("", "", 0, "http://legacyads.example/c.png", "", 0, 0, 0, "", "").getImageHref());
    }
}
