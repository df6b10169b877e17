/*
 * A plain holder for one chat message, from either the assistant or the user. It can carry
 * employee and SMS template lists, which AssistantMessageAdapter reads to decide which nested
 * lists a row shows, along with a flag for the "send new SMS" option.
 */
package com.cyretro.amis.screen.main.assistant;

import com.cyretro.amis.data.entities.smstemplate.SmsTemplate;
import com.cyretro.amis.screen.chat.entity.AssistantAnswerActionEntities;

import java.util.ArrayList;

public class AssistantMessageEntity {
    private String id;
    private String lastMessage;
    private String message;
    private boolean isAssistant;
    /**
     * When true, the adapter numbers the templates and shows the "send new SMS" area.
     */
    private boolean isShowNewSms;
    /**
     * Null unless it is set or passed in. The adapter treats null the same as an empty list.
     */
    private ArrayList<AssistantAnswerActionEntities.ActionEmployeeEntity> listEmployee;
    private ArrayList<SmsTemplate> listTemplate;

    /**
     * Leaves id and both lists null.
     */
    public AssistantMessageEntity(boolean isAssistant, String message) {
        this.isAssistant = isAssistant;
        this.message = message;
    }

    public String getId() {
        return id;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setId(String id) {
        this.id = id;
    }

    public AssistantMessageEntity(String id, boolean isAssistant, String message) {
        this.id = id;
        this.isAssistant = isAssistant;
        this.message = message;
    }

    /**
     * Stores the given list itself, not a copy, so later changes to that list show up in the
     * message.
     */
    public AssistantMessageEntity(String id, boolean isAssistant, String message, ArrayList<AssistantAnswerActionEntities.ActionEmployeeEntity> listEmployee) {
        this.id = id;
        this.isAssistant = isAssistant;
        this.message = message;
        this.listEmployee = listEmployee;
    }

    public boolean isAssistant() {
        return isAssistant;
    }

    public void setAssistant(boolean assistant) {
        isAssistant = assistant;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<AssistantAnswerActionEntities.ActionEmployeeEntity> getListEmployee() {
        return listEmployee;
    }

    public void setListEmployee(ArrayList<AssistantAnswerActionEntities.ActionEmployeeEntity> listEmployee) {
        this.listEmployee = listEmployee;
    }

    public ArrayList<SmsTemplate> getListTemplate() {
        return listTemplate;
    }

    public void setListTemplate(ArrayList<SmsTemplate> listTemplate) {
        this.listTemplate = listTemplate;
    }

    public boolean isShowNewSms() {
        return isShowNewSms;
    }

    public void setShowNewSms(boolean showNewSms) {
        isShowNewSms = showNewSms;
    }
}
