/*
 * Carries the header fields for a book's page list as five strings with plain accessors; nothing
 * is parsed or checked on the way in or out.
 */
package com.soldelor.ask.bean;

/**
 * Head of a book's page list (book_info.php). credit is the deposit a question costs, as a
 * numeric string.
 */
public class BookInfoBean {

    private String bookName;
    private String curriculumName;
    private String userName;
    private String headPic;
    /**
     * Kept as text even though it is numeric, so any arithmetic on it must parse it first and
     * handle a null or malformed value.
     */
    private String credit;

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getCurriculumName() {
        return curriculumName;
    }

    public void setCurriculumName(String curriculumName) {
        this.curriculumName = curriculumName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }
}
