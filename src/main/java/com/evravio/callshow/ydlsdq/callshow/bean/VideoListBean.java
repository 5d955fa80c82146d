package com.evravio.callshow.ydlsdq.callshow.bean;

import java.io.Serializable;
import java.util.List;

/** The call-show video list from the server. */
public class VideoListBean {
    public int code;
    public String msg;
    public List<DataDTO> data;

    /** One video: its file, its preview picture and name; the two flags mark it in lists. */
    public static class DataDTO implements Serializable {
        public Integer id;
        public String url;
        public String pvurl;
        public String nm;
        public Boolean isSelected;
        public Boolean selected;
    }
}
