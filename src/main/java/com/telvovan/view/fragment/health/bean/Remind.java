/*
 * Describes one reminder: its content text, a type matching the REMIND_TYPE constants, a state
 * matching the REMIND_STATE constants, an id and an end time. The content-only constructor leaves
 * type and state at 0, which equal REMIND_TYPE_MEASURE and REMIND_STATE_FINISH.
 */
package com.telvovan.view.fragment.health.bean;

/*
 *  remind bean
 */
public class Remind {

    //measure remind
    public static final int REMIND_TYPE_MEASURE = 0;
    //medication remind
    public static final int REMIND_TYPE_MEDICATION  = 1;

    public static final int REMIND_STATE_FINISH = 0;
    public static final int REMIND_STATE_UNFINISH = 1;

    public int id;

    public int type;

    public int state;

    //reminding content
    public String content;

    public long endTime;

    public Remind(String content) {
        this.content = content;
    }

    public Remind(int id, String content, int type, int state, long endTime) {
        this.id = id;
        this.content = content;
        this.type = type;
        this.state = state;
        this.endTime = endTime;
    }

    /**
     * Leaves id at 0, so reminders built this way cannot be told apart by id.
     */
    public Remind(String content, int type, int state, long endTime) {
        this.content = content;
        this.type = type;
        this.state = state;
        this.endTime = endTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Prints only content; id, type, state and endTime are left out.
     */
    @Override
    public String toString() {
        return "Remind{" +
                "content='" + content + '\'' +
                '}';
    }
}
