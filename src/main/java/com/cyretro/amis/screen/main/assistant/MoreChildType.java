package com.cyretro.amis.screen.main.assistant;

/**
 * Each constant carries a fixed integer code from 0 to 11 in declaration order, so each code
 * equals its constant's ordinal; getValue exposes it.
 */
public enum MoreChildType {
    UPDATE_DOC(0),
    SALARY(1),
    BUSINESS(2),
    SME(3),
    CRM(4),
    WORK(5),
    BIRTHDAY(6),
    IDEA(7),
    SETTING(8),
    BENEFIT(9),
    TRAINING(10),
    ABSENT(11);

    private int value;

    MoreChildType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
