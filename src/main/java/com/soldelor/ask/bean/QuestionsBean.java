/*
 * Models one question thread as read from JSON through Gson. The question sits in AskBean, its
 * answer in ReplyBean and the answering teacher in TeacherBean, with flags about the viewer and a
 * list of RepeatBean entries. The nested classes are static, so Gson can build them without an
 * outer instance. @SerializedName maps snake_case keys onto camelCase fields, and unannotated
 * fields use their own name as key under Gson's default naming. Missing keys leave objects, lists
 * and strings null and numbers 0, so ask, reply or teacher can each be null.
 */
package com.soldelor.ask.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuestionsBean {
    /**
     * Each part is filled only from its own nested JSON object. If, for example, the reply key is
     * absent, reply stays null, so callers check it before reading.
     */
    private AskBean ask;
    private ReplyBean reply;
    private TeacherBean teacher;

    @SerializedName("user_type")
    private int userType;
    /**
     * Has no annotation, so the key is metoo itself, and it is held as an int.
     */
    private int metoo;

    /**
     * Key repeat_list fills this list, which is null, not empty, when the key is absent.
     */
    @SerializedName("repeat_list")
    private List<RepeatBean> repeatBeanList;

    /**
     * Key is_ask is an int while is_level1 below is kept as a string, so the two flags must be
     * tested in different ways.
     */
    @SerializedName("is_ask")
    private int isAsk;

    @SerializedName("is_level1")
    private String isLevel1;

    public String getIsLevel1() {
        return isLevel1;
    }

    public void setIsLevel1(String isLevel1) {
        this.isLevel1 = isLevel1;
    }

    public int getIsAsk() {
        return isAsk;
    }

    public void setIsAsk(int isAsk) {
        this.isAsk = isAsk;
    }

    public List<RepeatBean> getRepeatBeanList() {
        return repeatBeanList;
    }

    /**
     * Key book_id, held as a string. It sits among the accessors but is an ordinary field like the
     * rest.
     */
    @SerializedName("book_id")
    private String bookId;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setRepeatBeanList(List<RepeatBean> repeatBeanList) {
        this.repeatBeanList = repeatBeanList;
    }

    public AskBean getAsk() {
        return ask;
    }

    public void setAsk(AskBean ask) {
        this.ask = ask;
    }

    public ReplyBean getReply() {
        return reply;
    }

    public void setReply(ReplyBean reply) {
        this.reply = reply;
    }

    public TeacherBean getTeacher() {
        return teacher;
    }

    public void setTeacher(TeacherBean teacher) {
        this.teacher = teacher;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getMetoo() {
        return metoo;
    }

    public void setMetoo(int metoo) {
        this.metoo = metoo;
    }

    /**
     * The answering teacher: name and picture come from teacher_name and teacher_headpic, role
     * from its own name, and there are two int counters.
     */
    public static class TeacherBean {

        @SerializedName("teacher_name")
        private String teacherName;
        @SerializedName("teacher_headpic")
        private String teacherPic;
        private String role;

        /**
         * Counters from metoo_sum and answer_sum, both 0 when their keys are absent.
         */
        @SerializedName("metoo_sum")
        private int metooSum;
        @SerializedName("answer_sum")
        private int answerSum;

        public String getTeacherName() {
            return teacherName;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public String getTeacherPic() {
            return teacherPic;
        }

        public void setTeacherPic(String teacherPic) {
            this.teacherPic = teacherPic;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public int getMetooSum() {
            return metooSum;
        }

        public void setMetooSum(int metooSum) {
            this.metooSum = metooSum;
        }

        public int getAnswerSum() {
            return answerSum;
        }

        public void setAnswerSum(int answerSum) {
            this.answerSum = answerSum;
        }
    }

    /**
     * The answer. replyType, title, content, orientation and pic have no annotation and read keys
     * with their own names, while the video and recording fields map from snake_case or mixed-case
     * keys.
     */
    public static class ReplyBean {

        @SerializedName("reply_id")
        private String replyId;
        /**
         * Unlike AskBean's askType, which reads ask_type, this reads the camelCase key replyType.
         */
        private int replyType;
        private String title;

        @SerializedName("reply_video_id")
        private String replyVideoId;

        /**
         * Mixed-case keys such as reply_video_CoverURL must match exactly, since Gson matches keys
         * case-sensitively.
         */
        @SerializedName("reply_video_CoverURL")
        private String replyVideoCoverURL;

        @SerializedName("recording_name")
        private String recordingName;

        @SerializedName("recording_url")
        private String recordingUrl;

        /**
         * recording_time is an int here and in AskBean, but a long in ManyExpBean.
         */
        @SerializedName("recording_time")
        private int recordingTime;

        /**
         * Video size and duration stay strings, so parse them before arithmetic.
         */
        @SerializedName("reply_video_Size")
        private String replyVideoSize;

        @SerializedName("reply_video_Duration")
        private String replyVideoDuration;

        /**
         * An int here but a String in AskBean, so code reading both must convert one of them.
         */
        private int orientation;

        /**
         * Pictures as ImgBean entries, null, not empty, when the key is missing.
         */
        private List<ImgBean> pic;

        private String content;

        public List<ImgBean> getPic() {
            return pic;
        }

        public void setPic(List<ImgBean> pic) {
            this.pic = pic;
        }

        public int getOrientation() {
            return orientation;
        }

        public void setOrientation(int orientation) {
            this.orientation = orientation;
        }

        public String getReplyVideoSize() {
            return replyVideoSize;
        }

        public void setReplyVideoSize(String replyVideoSize) {
            this.replyVideoSize = replyVideoSize;
        }

        public String getReplyVideoDuration() {
            return replyVideoDuration;
        }

        public void setReplyVideoDuration(String replyVideoDuration) {
            this.replyVideoDuration = replyVideoDuration;
        }

        public int getReplyType() {
            return replyType;
        }

        public void setReplyType(int replyType) {
            this.replyType = replyType;
        }

        public String getReplyVideoId() {
            return replyVideoId;
        }

        public void setReplyVideoId(String replyVideoId) {
            this.replyVideoId = replyVideoId;
        }

        public String getReplyVideoCoverURL() {
            return replyVideoCoverURL;
        }

        public void setReplyVideoCoverURL(String replyVideoCoverURL) {
            this.replyVideoCoverURL = replyVideoCoverURL;
        }

        public String getRecordingName() {
            return recordingName;
        }

        public void setRecordingName(String recordingName) {
            this.recordingName = recordingName;
        }

        public String getRecordingUrl() {
            return recordingUrl;
        }

        public void setRecordingUrl(String recordingUrl) {
            this.recordingUrl = recordingUrl;
        }

        public int getRecordingTime() {
            return recordingTime;
        }

        public void setRecordingTime(int recordingTime) {
            this.recordingTime = recordingTime;
        }

        public String getReplyId() {
            return replyId;
        }

        public void setReplyId(String replyId) {
            this.replyId = replyId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * The question: an optional video, recording and pictures, plus answer id, curriculum name,
     * page, title, content and an ask type. Its keys use snake_case except for orientation, page,
     * title, content and pic, which match the field names.
     */
    public static class AskBean {


        /**
         * Video keys mix snake_case with capitalized suffixes, as in ask_video_CoverURL, and the
         * spelling must match exactly.
         */
        @SerializedName("ask_video_id")
        private String askVideoId;

        @SerializedName("ask_video_CoverURL")
        private String askVideoCoverURL;

        @SerializedName("ask_video_Size")
        private String askVideoSize;

        @SerializedName("ask_video_Duration")
        private String askVideoDuration;

        private String orientation;

        /**
         * Keys recording_name, recording_url and recording_time match the same three in ReplyBean.
         */
        @SerializedName("recording_name")
        private String recordingName;

        @SerializedName("recording_url")
        private String recordingUrl;

        @SerializedName("recording_time")
        private int recordingTime;

        private List<ImgBean> pic;


        /**
         * answer_id is kept as a string, like reply_id in ReplyBean.
         */
        @SerializedName("answer_id")
        private String answerId;
        @SerializedName("curriculum_name")
        private String curriculumName;
        /**
         * page is text, not a number, so parse it before arithmetic.
         */
        private String page;
        private String title;
        private String content;

        /**
         * ask_type is an int that reads 0 when absent, so a 0 cannot be told apart from a missing
         * key.
         */
        @SerializedName("ask_type")
        private int askType;

        public int getAskType() {
            return askType;
        }

        public void setAskType(int askType) {
            this.askType = askType;
        }

        public String getAskVideoId() {
            return askVideoId;
        }

        public void setAskVideoId(String askVideoId) {
            this.askVideoId = askVideoId;
        }

        public String getAskVideoCoverURL() {
            return askVideoCoverURL;
        }

        public void setAskVideoCoverURL(String askVideoCoverURL) {
            this.askVideoCoverURL = askVideoCoverURL;
        }

        public String getAskVideoSize() {
            return askVideoSize;
        }

        public void setAskVideoSize(String askVideoSize) {
            this.askVideoSize = askVideoSize;
        }

        public String getAskVideoDuration() {
            return askVideoDuration;
        }

        public void setAskVideoDuration(String askVideoDuration) {
            this.askVideoDuration = askVideoDuration;
        }

        public String getOrientation() {
            return orientation;
        }

        public void setOrientation(String orientation) {
            this.orientation = orientation;
        }

        public String getRecordingName() {
            return recordingName;
        }

        public void setRecordingName(String recordingName) {
            this.recordingName = recordingName;
        }

        public List<ImgBean> getPic() {
            return pic;
        }

        public void setPic(List<ImgBean> pic) {
            this.pic = pic;
        }

        public String getAnswerId() {
            return answerId;
        }

        public void setAnswerId(String answerId) {
            this.answerId = answerId;
        }

        public String getPage() {
            return page;
        }

        public void setPage(String page) {
            this.page = page;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getRecordingUrl() {
            return recordingUrl;
        }

        public void setRecordingUrl(String recordingUrl) {
            this.recordingUrl = recordingUrl;
        }

        public int getRecordingTime() {
            return recordingTime;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setRecordingTime(int recordingTime) {
            this.recordingTime = recordingTime;
        }

        public String getCurriculumName() {
            return curriculumName;
        }

        public void setCurriculumName(String curriculumName) {
            this.curriculumName = curriculumName;
        }
    }
}
