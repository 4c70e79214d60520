/*
 * Holds one approval record as plain fields, plus two progress values derived from finishs, a
 * comma-separated list in which each entry equal to "0" counts as an unfinished step. getProgress
 * turns the share of other entries into a percentage, and getProgressFN turns it into a
 * "done/total" string. Both split finishs again on every call and read no other field. toString
 * prints only content and state.
 */
package com.welvanex.identity.bean;

public class ApproveBean {

    private String infoid;
    private String rzid;
    private String companyname;
    private String create_time;
    private int is_finished;
    /**
     * Comma-separated step flags; only the exact text "0" marks a step as not finished.
     */
    private String finishs;
    private String groupId;
    /**
     * 申请用途
     */
    private String content;
    /**
     * 认证状态
     */
    private Integer state;

    public String getInfoid() {
        return infoid;
    }

    public void setInfoid(String infoid) {
        this.infoid = infoid;
    }

    public String getRzid() {
        return rzid;
    }

    public void setRzid(String rzid) {
        this.rzid = rzid;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getIs_finished() {
        return is_finished;
    }

    public void setIs_finished(int is_finished) {
        this.is_finished = is_finished;
    }

    public String getFinishs() {
        return finishs;
    }

    public void setFinishs(String finishs) {
        this.finishs = finishs;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "ApproveBean{" +
                "content='" + content + '\'' +
                ", state=" + state +
                '}';
    }

    /**
     * 认证步骤进度
     */
    public int getProgress() {
        // A null finishs reports 0 progress.
        if (finishs != null) {
            String[] ss = finishs.split(",");
            if (ss != null) {
                int i = 0;
                for (String s : ss) {
                    // Comparison is exact, so an entry such as " 0" counts as finished.
                    if ("0".equals(s)) {
                        i++;
                    }
                }

                // All entries "0" gives 0 and none gives 100; these cases skip the formula below.
                if (i == ss.length) {
                    return 0;
                } else if (i == 0) {
                    return 100;
                } else {
                    // The unfinished share is truncated before subtracting. For "1,0,0", i=2 and
                    // 2/3*100=66.66 becomes 66, so the result is 34. For "1,0,0,1" the result is
                    // 50.
                    return 100 - (int) ((double) i / ss.length * 100);
                }
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    public String getProgressFN() {
        if (finishs != null) {
            String[] ss = finishs.split(",");
            if (ss != null) {
                int i = 0;
                for (String s : ss) {
                    if ("0".equals(s)) {
                        i++;
                    }
                }

                // Gives the same text as the general branch, since i is 0.
                if (i == 0) {
                    return ss.length + "/" + ss.length;
                } else {
                    // Arithmetic runs before string concatenation here. For "1,0,1", 3-1 gives 2,
                    // so the result is "2/3". An empty finishs splits into one non-"0" entry,
                    // which gives "1/1".
                    return ss.length - i + "/" + ss.length;
                }
            } else {
                return 0 + "/" + 0;
            }
        } else {
            return 0 + "/" + 0;
        }
    }
}
