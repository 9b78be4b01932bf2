package com.soldelor.ask.bean;

import java.util.List;

/**
 * One page of a book with the published questions asked on it (book_answer_list.php). expand is
 * only the local open/closed state of the group in the list; the server need not send it.
 */
public class BookPageBean {

    private String bookPage;
    private List<BookPageQuestion> bookPageQuestionList;
    private boolean expand;

    public String getBookPage() {
        return bookPage;
    }

    public void setBookPage(String bookPage) {
        this.bookPage = bookPage;
    }

    public List<BookPageQuestion> getBookPageQuestionList() {
        return bookPageQuestionList;
    }

    public void setBookPageQuestionList(List<BookPageQuestion> bookPageQuestionList) {
        this.bookPageQuestionList = bookPageQuestionList;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    /**
     * A published question; credit is its view price, exactly "0" when free.
     */
    public static class BookPageQuestion {

        private String answerId;
        private String title;
        private String readCount;
        private String credit;
        private ImgBean pic;

        public String getAnswerId() {
            return answerId;
        }

        public void setAnswerId(String answerId) {
            this.answerId = answerId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getReadCount() {
            return readCount;
        }

        public void setReadCount(String readCount) {
            this.readCount = readCount;
        }

        public String getCredit() {
            return credit;
        }

        public void setCredit(String credit) {
            this.credit = credit;
        }

        public ImgBean getPic() {
            return pic;
        }

        public void setPic(ImgBean pic) {
            this.pic = pic;
        }
    }
}
