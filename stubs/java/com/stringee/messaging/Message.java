// Stand-in for the chat SDK's message: text or an attachment, with its sender, time, order in the conversation and delivery state.
package com.stringee.messaging;

import com.stringee.StringeeClient;
import com.stringee.exception.StringeeError;
import com.stringee.listener.StatusListener;

public class Message implements java.io.Serializable {
    String id;
    String localId = java.util.UUID.randomUUID().toString();
    String conversationId;
    String senderId;
    long createdAt;
    long sequence;
    Type type;
    MsgType msgType = MsgType.SEND;
    State state = State.INITIALIZE;
    private String text;
    private String filePath;
    private String fileUrl;
    private String fileName;
    private String thumbnail;
    private String thumbnailUrl;
    private float imageRatio;
    private long duration;
    private double latitude;
    private double longitude;
    private String contact;
    private String stickerCategory;
    private String stickerName;
    /** The message's custom data: JSON (e.g. the attached files' metadata). */
    public String C;

    public Message(String text) {
        this.type = Type.TEXT;
        this.text = text;
    }

    public Message(Type type) {
        this.type = type;
    }

    /** A copy for one reader: the host keeps its own. */
    Message copy() {
        Message copy = new Message(type);
        copy.id = id;
        copy.localId = localId;
        copy.conversationId = conversationId;
        copy.senderId = senderId;
        copy.createdAt = createdAt;
        copy.sequence = sequence;
        copy.msgType = msgType;
        copy.state = state;
        copy.text = text;
        copy.filePath = filePath;
        copy.fileUrl = fileUrl;
        copy.fileName = fileName;
        copy.thumbnail = thumbnail;
        copy.thumbnailUrl = thumbnailUrl;
        copy.imageRatio = imageRatio;
        copy.duration = duration;
        copy.latitude = latitude;
        copy.longitude = longitude;
        copy.contact = contact;
        copy.stickerCategory = stickerCategory;
        copy.stickerName = stickerName;
        copy.C = C;
        return copy;
    }

    /** Marks this message, and the conversation's earlier ones, as read by the client's user. */
    public void markAsRead(StringeeClient client, StatusListener listener) {
        // Unlike the Stringee SDK, which sends the read mark over the client's connection and
        // answers the listener later on its own thread, this stub answers the listener before the
        // method returns, on the calling thread.
        StringeeError error = ChatHost.markAsRead(client.getUserId(), this);
        if (error == null) {
            listener.onSuccess();
        } else {
            listener.onError(error);
        }
    }

    public String getId() { return id; }
    public String getLocalId() { return localId; }
    public String getConversationId() { return conversationId; }
    public String getSenderId() { return senderId; }
    public long getCreatedAt() { return createdAt; }
    public long getSequence() { return sequence; }
    public Type getType() { return type; }
    public MsgType getMsgType() { return msgType; }
    public State getState() { return state; }
    public void setState(State state) { this.state = state; }
    public String getText() { return text; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public String getFileUrl() { return fileUrl; }
    public void setFileUrl(String fileUrl) { this.fileUrl = fileUrl; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    /** The attached file's size in bytes, read from its local copy (0 when there is none). */
    public long getFileLength() { return filePath == null ? 0 : new java.io.File(filePath).length(); }
    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }
    public float getImageRatio() { return imageRatio; }
    public void setImageRatio(float imageRatio) { this.imageRatio = imageRatio; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public void setLocation(double latitude, double longitude) { this.latitude = latitude; this.longitude = longitude; }
    public String getContact() { return contact; }
    public void setContact(String contact) { this.contact = contact; }
    public String getStickerCategory() { return stickerCategory; }
    public String getStickerName() { return stickerName; }
    public void setSticker(String category, String name) { stickerCategory = category; stickerName = name; }

    public enum Type {
        TEXT, PHOTO, VIDEO, AUDIO, FILE, LOCATION, CONTACT, STICKER, NOTIFICATION, CREATE_CONVERSATION
    }

    /** Sent by the client's user, or received from another. */
    public enum MsgType {
        SEND, RECEIVE
    }

    public enum State {
        INITIALIZE(0), SENDING(1), SENT(2), DELIVERED(3), READ(4);

        private final int value;

        State(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
