/*
 * Checks the app's Retrofit MainService end to end against the test server that Harness provides.
 * The banner list and the field list are fetched with blockingFirst, and their decoded BaseModel
 * bodies are compared with the server's state.
 */
package com.soldelor.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.collection.ArrayMap;

import com.soldelor.ask.base.BaseModel;
import com.soldelor.ask.bean.BannerBean;
import com.soldelor.ask.bean.DomainBean;
import com.soldelor.ask.manager.RetrofitManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The api layer as the app joins it: RetrofitManager's MainService against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    @Before
    public void setUp() {
        // Called only for its effect before each test; the returned server is not kept here.
        Harness.server();
    }

    @Test
    public void mainServiceFetchesTheBannerAndTheFields() {
        BaseModel<BannerBean> banner = RetrofitManager.getInstance().getMainService().getBannerList().blockingFirst();
        assertEquals(200, banner.getCode());
        // The decoded banner count must equal the number of banners the server state holds.
        assertEquals(Harness.server().state().banners.size(), banner.getData().getBanner().size());

        BaseModel<DomainBean> domains = RetrofitManager.getInstance().getMainService()
                .getDomainList(new ArrayMap<>()).blockingFirst();
        assertEquals(200, domains.getCode());
        assertFalse(domains.getData().getFields().isEmpty());
        assertEquals("理工", domains.getData().getFields().get(0).getName());
    }
}
