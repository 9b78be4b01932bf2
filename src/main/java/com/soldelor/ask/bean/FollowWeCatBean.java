package com.soldelor.ask.bean;

/**
 * The WeChat public account to follow (weChatPublicNumber.php): name, logo and QR code image.
 */
public class FollowWeCatBean {

    private String name;
    private String logo;
    private String img;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
