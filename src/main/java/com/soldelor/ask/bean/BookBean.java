/*
 * Holds one book's fields as received, each read and written through a plain getter and setter
 * with no checks or conversion. Every value except status is kept as a string, so prices and
 * counts are shown as given and are never parsed here.
 */
package com.soldelor.ask.bean;

/**
 * One book of a course (book_list.php). status: 0 = not on sale, 1 = can be subscribed,
 * 2 = already subscribed by this user. Prices and counts are display text.
 */
public class BookBean {

    private String bookId;
    private String name;
    private String code;
    private String pic;
    private String price;
    private String teacher;
    private String answerSum;
    private String purchaseAllSum;
    /**
     * As an int, status starts at 0 on a new instance, so a book whose status is never set reads
     * as not on sale.
     */
    private int status;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getAnswerSum() {
        return answerSum;
    }

    public void setAnswerSum(String answerSum) {
        this.answerSum = answerSum;
    }

    public String getPurchaseAllSum() {
        return purchaseAllSum;
    }

    public void setPurchaseAllSum(String purchaseAllSum) {
        this.purchaseAllSum = purchaseAllSum;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Stores any int as given; values other than 0, 1 and 2 are not rejected.
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
