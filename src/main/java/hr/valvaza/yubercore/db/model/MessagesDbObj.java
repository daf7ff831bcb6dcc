/*
 * Holds one message row as a serializable object, with private fields behind getters and setters.
 * The message can be tied to an order by orderId and carries a type string and read state. Every
 * timestamp is a Long wrapper and tableId is an Integer, so each can be null, while isMsgRead is a
 * primitive and defaults to false. fromCursor builds an instance from a database row through
 * MessagesDbAdapter.
 */
package hr.valvaza.yubercore.db.model;

import android.database.Cursor;
import android.support.annotation.NonNull;

import hr.valvaza.yubercore.db.MessagesDbAdapter;

import java.io.Serializable;

public class MessagesDbObj implements Serializable {

    private static final long serialVersionUID = 4610936159011229394L;
    /**
     * A nullable Integer, so a message can exist before it has a table key. The no-argument
     * constructor leaves it null.
     */
    private Integer tableId;
    private String content;
    private String orderId;
    /**
     * Kept apart from createServerTimestamp; nothing in this class compares them or fills one from
     * the other.
     */
    private Long createTimestamp;
    private Long createServerTimestamp;
    private String msgType;
    /**
     * A primitive, so a message made with the no-argument constructor counts as unread until
     * setMsgRead(true) is called.
     */
    private boolean isMsgRead;
    /**
     * Stored independently of isMsgRead: setMsgRead does not touch it, so a caller that marks a
     * message read must set this separately if it wants the time recorded.
     */
    private Long readUpdateTimestamp;

    public MessagesDbObj() {
    }

    public MessagesDbObj(Integer tableId, String content, String orderId, Long createTimestamp,
                    Long createServerTimestamp, String msgType, boolean isMsgRead, Long readUpdateTimestamp) {
        this.tableId = tableId;
        this.content = content;
        this.orderId = orderId;
        this.createTimestamp = createTimestamp;
        this.createServerTimestamp = createServerTimestamp;
        this.msgType = msgType;
        this.isMsgRead = isMsgRead;
        this.readUpdateTimestamp = readUpdateTimestamp;
    }

    public Integer getTableId() {
        return tableId;
    }

    public void setTableId(Integer tableId) {
        this.tableId = tableId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public Long getCreateTimestamp() {
        return createTimestamp;
    }

    public void setCreateTimestamp(Long createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    public Long getCreateServerTimestamp() {
        return createServerTimestamp;
    }

    public void setCreateServerTimestamp(Long createServerTimestamp) {
        this.createServerTimestamp = createServerTimestamp;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public boolean isMsgRead() {
        return isMsgRead;
    }

    /**
     * Named without the "is" prefix, matching the isMsgRead getter pair, while it writes the field
     * isMsgRead.
     */
    public void setMsgRead(boolean isMsgRead) {
        this.isMsgRead = isMsgRead;
    }

    public Long getReadUpdateTimestamp() {
        return readUpdateTimestamp;
    }

    public void setReadUpdateTimestamp(Long readUpdateTimestamp) {
        this.readUpdateTimestamp = readUpdateTimestamp;
    }

    /**
     * Static factory that hands the tag and cursor to MessagesDbAdapter.getRowObject; column
     * reading and null handling for the wrapper fields happen there.
     */
    public static MessagesDbObj fromCursor(@NonNull String tag, @NonNull Cursor cursor) {
        return MessagesDbAdapter.getRowObject(tag, cursor);
    }
}
