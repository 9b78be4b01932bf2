package com.soldelor.ask.bean;

import java.util.List;

/**
 * Home page banner (indexBanner.php): the picture URLs in display order.
 */
public class BannerBean {

    private List<String> banner;

    public List<String> getBanner() {
        return banner;
    }

    public void setBanner(List<String> banner) {
        this.banner = banner;
    }
}
